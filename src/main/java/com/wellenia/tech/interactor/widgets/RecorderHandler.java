package com.wellenia.tech.interactor.widgets;

import android.os.Handler;
import android.os.Message;

class RecorderHandler extends Handler {

  final TechRecorderView recorderView;

  RecorderHandler(TechRecorderView arg) {
    recorderView = arg;
  }

  @Override
  public void handleMessage(Message msg) {
    // msg.what is used as an index into micDrawables, so a sender must keep it within that array.
    recorderView.micImage.setImageDrawable(recorderView.micDrawables[msg.what]);
  }
}
