/*
 * Event codes that LoadTask posts and onResult switches on.
 */
package com.lorrovik.uis.image;

class ImageConstants {


    public static final int EVENT_IMAGE_LISTENER_SUCCESS = 11000002;

    public static final int EVENT_IMAGE_LISTENER_ERROR = 11000003;

}
