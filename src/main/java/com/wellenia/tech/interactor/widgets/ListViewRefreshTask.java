/*
 * Runnable that sets pullState to 3 and refreshStatus to 2 on a TechListView, then calls its
 * updateState.
 */
package com.wellenia.tech.interactor.widgets;

class ListViewRefreshTask implements Runnable {

  final TechListView listView;

  ListViewRefreshTask(TechListView arg) {
    listView = arg;
  }

  @Override
  public void run() {
    listView.pullState = 3;
    listView.refreshStatus = 2;
    listView.updateState();
  }
}
