package com.ibm.internet.nd.lic;

// Constants shared by the license classes.

public interface LIC_Interface {
    public static final int EXPIRE_WARN_DAYS = 7;
    public static final int TBLICCOUNT = 6;
    public static final int TRYANDBUY_DAYS = 60;

    //// === status for checker function ===
    public static final int PERM_GRANTED = 0;
    public static final int TEMP_GRANTED = 1;
    public static final int TEMP_GRANTED_TOEXPIRE = 2;
    public static final int NOT_GRANTED = 3;

    public static final String PERM_GRANTED_STR = "PERM_GRANTED";
    public static final String TEMP_GRANTED_STR = "TEMP_GRANTED";
    public static final String TEMP_GRANTED_TOEXPIRE_STR = "TEMP_GRANTED_TOEXPIRE";
    public static final String NOT_GRANTED_STR = "NOT_GRANTED";

    //// === Stats will have two states: 1)nodelockState, and
    //// 2)certificateState
    public static final int NODELOCK_STATE = 0; // non-try and buy
    public static final int CERTIFICATE_STATE = 1; // try and buy
    public static final String NODELOCK_STATE_STR = "NODELOCK_STATE";
    public static final String CERTIFICATE_STATE_STR = "CERTIFICATE_STATE";

    //// === Names of the legally allowed LICENSE files and NODELOCK_FILE
    //// ===
    public static final String CERTIFICATE_PERM = "lb80Full.LIC"; // === permanent
                                                                  // license
                                                                  // ===
    public static final String CERTIFICATE_TRY = "lb80Try.LIC"; // === try and
                                                                // buy license
                                                                // ===
    public static final String NODELOCK = "nodelock"; // === machine
                                                      // generated file ====
    //
    // Types of Licenses.
    //
    public static final int TYPE_CERTIFICATE_PERM = 0; // === permanent license
                                                       // ===
    public static final int TYPE_CERTIFICATE_TRY = 1; // === try and buy license
                                                      // ===
    public static final int TYPE_NODELOCK_PERM = 2;
    public static final int TYPE_NODELOCK_TRY = 3;

    public static final String MESSAGE_DIGEST_METHOD = "SHA";
}
