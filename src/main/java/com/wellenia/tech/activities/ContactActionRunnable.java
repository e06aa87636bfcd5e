/*
 * Holds a code and its arguments and, when run, hands them to the contact activity's
 * transmitToFragment. The code's decimal text is passed as the first argument, so code 7 gives
 * "7".
 */
package com.wellenia.tech.activities;

class ContactActionRunnable implements Runnable {
    final ContactActivity contactActivity;
    final int code;
    final Object[] args;

    ContactActionRunnable( ContactActivity activity, int code, Object[] args ) {
        this.contactActivity = activity;
        this.code = code;
        this.args = args;
    }

    @Override
    public void run() {
        contactActivity.transmitToFragment("" + code, code, args);
    }

}
