package com.mellatix.push.sms.notification.bon;

public final class Manifest {
    public static final class permission {
        // Permission definition for only registered apps allowed to receive message
        public static final String C2D_MESSAGE = "com.mellatix.push.sms.notification.bon.permission.C2D_MESSAGE";
    }
}
