/*
 * Clears SetAbout's unlock flag and tap counter, so the tap sequence starts again from zero.
 */
package com.wellenia.tech.fragments.menu;

class ResetAboutRunnable implements Runnable {

    final SetAbout owner;

    ResetAboutRunnable(SetAbout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.easterEggUnlocked = false;
        owner.tapCount = 0;
    }
}
