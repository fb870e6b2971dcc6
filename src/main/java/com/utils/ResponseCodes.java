/*
 * Holds only public static final int constants and no methods. Each is a compile-time constant, so
 * the compiler copies its number into every class that uses it. A changed value takes effect there
 * only after those classes are recompiled.
 */
package com.utils;

/**
 * Integer codes that tag requests so a shared response handler can tell which call returned. They
 * are constants, so handlers can switch on them.
 */
public class ResponseCodes {


    /**
     * Codes are compared only by value, so a handler sees just the int and cannot tell which
     * constant name the sender used.
     */
    public static final int ADD_CLIENT = 1;
    public static final int EDIT_CLIENT = 2;
    public static final int ADD_EDIT_FIRM = 4;
    /**
     * Declaration order does not follow numeric order: SYNC_VISITS is 12 yet comes before EXPENSES
     * at 11, so check the whole class before choosing a new number.
     */
    public static final int SYNC_VISITS = 12;
    public static final int EXPENSES = 11;
    public static final int DELETE_CLIENT = 11;
    public static final int ADD_ADDRESS=10;
    public static final int UPDATE_ADDRESS=10;
    public static final int CALCULATE_LEAVE_DAYS=22;
    public static final int ADD_EXPENSE=23;
    public static final int EDIT_EXPENSE=24;
    public static final int EDIT_DA_TA=25;
    public static final int FETCH_REASON=26;
    public static final int FETCH_USER_LIST=27;
    public static final int FETCH_FILES=28;
    public static final int FETCH_CHANGELOG=29;
    public static final int UPDATE_CHANGELOG=30;
    public static final int UPDATE_MIN_SKIPPED = 31;
    public static final int UPDATE_MIN_REASON_UPDATED = 32;
    public static final int DELETE_TOUR = 33;
    public static final int CANCEL_MDL = 34;
    public static final int SUBMITCLAIMREASON = 35;
    public static final int RCPAADD = 36;

    public static final int RCPAVIEW = 37;
    public static final int EDIT_CLIENT_NEW = 38;
    public static final int FETCH_RCPADATA = 39;
    public static final int SUBMIT_RCPADATA = 40;
    public static final int GETVISITS = 41;
    public static final int UNLOCK_START_RE = 42;
    public static final int FETCH_EMP_ADMIN = 43;
    public static final int FETCH_MISSED_CALL = 44;
    public static final int CREATE_PRESE = 45;
    public static final int GETTRAININGQUIZ = 50;
    public static final int FETCH_FEEDBACK_DATA = 53;
    /**
     * 200 lies far outside the surrounding 40s and 50s; any int works, since only equality
     * matters.
     */
    public static final int SUBMIT_FEEDBACK = 200;

    public static final int PAYMENTUPLOAD = 55;
    public static final int FETCH_ADDRESS_APPROVE = 56;
    public static final int SUBMIT_ADDRESS_APPROVE = 57;
    public static final int ONHOLD = 71;
    public static final int SUHCHECK = 72;
    public static final int LIKE_POST = 64;
    public static final int FETCH_COMMENTS = 65;
    public static final int ADD_POST = 66;
    public static final int FLAG_POST = 67;
    public static final int APPROVE = 68;
    public static final int MUTE_UNMUTE = 68;
    public static final int UNLOCK = 69;
    public static final int SUBMITQUIZ = 69;
    public static final int FETCHVISITS = 70;

    public static final int SUH_SUBMIT_BUSINESS = 71;
    public static final int FETCH_D_BUSINESS = 63;
    public static final int SUBMIT_D_BUSINESS = 62;
    public static final int FETCH_CUMULATIVE = 70;

    /**
     * This block holds the run 15 to 21 in ascending order, with no 19.
     */
    public static final int FETCH_ENTITELMENT = 15;
    public static final int FETCH_LEAVE_BALANCE = 16;
    public static final int FETCH_LEAVE_RECENT = 17;
    public static final int FETCH_LEAVE_APPLY = 18;
    public static final int FETCH_LEAVE_CHANGE_STATUS = 20;
    public static final int FETCH_DATE_ON_SERVER = 21;

    /**
     * These five take 75 to 79 in order, and FETCH_CYCLESUMMARY after them drops back to 73.
     */
    public static final int PIC_ADDRESS = 75;
    public static final int DELETE_IMAGES = 76;
    public static final int FETCH_DOB_DOC_FAMILY = 77;
    public static final int ADD_DOB_DOC_FAMILY = 78;
    public static final int DELETE_DOB_DOC_FAMILY = 79;
    public static final int FETCH_CYCLESUMMARY = 73;

    public static final int UPDATE_FIRM_ADDRESS = 74;
    public static final int YEARLY_SALES = 74;
    public static final int MYTICKETS = 80;

    /**
     * 81 through 87 run in order here, continuing from MYTICKETS at 80.
     */
    public static final int ADDTICKETS = 81;
    public static final int FETCHTICKETS = 82;
    public static final int SUBMTT_STCK_BYID = 83;
    public static final int DELETE_STCK_IMG_ID = 84;
    public static final int FETCH_STOCK_DATA = 85;
    public static final int SUBMIT_STOCK_DATA = 86;
    public static final int ADD_EDIT_INCHARGE = 87;

    /**
     * 100 is another value outside the surrounding run; FETCHEMP and FETCH_INS after it return to
     * the 70s and 80s.
     */
    public static final int ALLPERMISSION = 100;
    public static final int FETCHEMP = 72;
    public static final int FETCH_INS =88;
}
