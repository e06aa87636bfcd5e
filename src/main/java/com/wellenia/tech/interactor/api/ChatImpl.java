/*
 * Drives one chat screen: it binds the view's list to a ChatAdapter, loads the conversation for
 * the view's chat id, and turns adapter callbacks, incoming messages and activity results into
 * sends, downloads, voice playback and screen launches. The constructor builds the recorder,
 * player, adapters and grid model, then calls onStart, which registers this object as the message
 * listener for chatId and starts loading history. Outgoing messages go to EMChatManager, and a
 * MessageRef for each is inserted at the head of the messages list. Loading and appending run
 * through task objects submitted from here. onDestroy releases the player, stops recording and
 * empties the shared lists.
 */
package com.wellenia.tech.interactor.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.FileUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.common.util.Md5Utils;
import com.lorrovik.uis.common.util.NetworkUtils;
import com.lorrovik.uis.net.HttpRequest;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks.EventCallback;
import com.wellenia.tech.interactor.UiCallbacks.ModelCallback;
import com.wellenia.tech.interactor.account.AdapterSource;
import com.wellenia.tech.interactor.account.MenuDataProvider;
import com.wellenia.tech.interactor.adapters.contacts.ChatAdapter;
import com.wellenia.tech.interactor.adapters.contacts.ContactsGridAdapter;
import com.wellenia.tech.interactor.presenter.BasePresenter;
import com.wellenia.tech.interactor.contract.ChatView;
import com.wellenia.tech.interactor.widgets.TechGridView;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.audio.AudioPlayer;
import com.wellenia.tech.managers.audio.MessageHelper;
import com.wellenia.tech.managers.audio.Mp3Recorder;
import com.wellenia.tech.managers.audio.Recorder;
import com.wellenia.tech.models.order.MessageRef;
import com.wellenia.tech.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatImpl extends BasePresenter<ChatView> implements ChatPhotoView,
		ModelCallback, EventCallback, ChatManager.MessageListener {

	static String TAG = "ChatImpl";	
	static int PAGE_SIZE = 10;
	// 拍照图片源文件
	private File cameraFile;
	
	/**
	 * Peer id read from the view once in the constructor; onMessage compares each incoming sender
	 * or group id against it.
	 */
	String chatId;	
	EMConversation conversation;
	/**
	 * The voice message currently flagged with the is_voice_play attribute, kept so the flag can
	 * be cleared on it when another voice message starts.
	 */
	EMMessage playingMessage = null;
	/**
	 * Remote URLs with a download already requested, so repeated taps on the same message do not
	 * start a second request.
	 */
	List<String> downloadingUrls = new ArrayList<String>();
	ChatAdapter adapter;
	/**
	 * List obtained from the adapter; sendMessage inserts into it and then notifies the adapter.
	 */
	List<MessageRef> messages;
	
	private AudioPlayer audioPlayer;
	private Recorder.RecorderController mediaController;
	private ContactsGridAdapter gridAdapter;
	/**
	 * One list returned by both getGridViews and getSelectedGridViews; each call clears and
	 * refills it, so a caller holding it sees the contents of whichever call ran last.
	 */
	private List<TechGridView> gridItems;
	private AdapterSource gridModel;

	
	public ChatImpl(ChatView view) {
		super(view);
		this.chatId = view.getChatId();
		// voice record:
		mediaController = new Mp3Recorder();
		// voice play:
		audioPlayer = new AudioPlayer();
		audioPlayer.setListener(new VoicePlaybackListener(this));
		// message list adapter:
		adapter = new ChatAdapter(view.getContext());
		adapter.setModelCallback(this);
		adapter.setEventCallback(this);
		adapter.setChatPhotoView(this);
		messages = adapter.getMessages();
		// grid nav model:
		gridAdapter = new ContactsGridAdapter();
		gridItems = gridAdapter.getItems();
		gridModel = new MenuDataProvider();	
		// set callback:
		mediaController.setListener(new VoiceRecordCallback(this, view));
		// Runs last so the adapter, player and recorder already exist when the list view is bound
		// and history loading starts.
		onStart();
	}

	@Override
	public void onStart() {
		// Runs before this presenter registers its own listener further down.
		ChatManager.getInstance().clearMessageListenersExceptLock();	
		TechListView listView = view.getListView();
		listView.setAdapter(adapter);
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listView.setModelType(TechListView.PullModel.PullDown);
		listView.setAutoModelType(TechListView.PullModel.PullDown);		
		// 获取此次与人聊天的 conversation 对象:
		conversation = ChatManager.getInstance().getConversation(chatId);
		// Without a conversation the view is told, and neither the listener nor the refresh
		// handler is installed, so no messages load.
		if (conversation == null) {
			view.onConversationMissing();
			return;
		}
		ChatManager.getInstance().addMessageListener(chatId, this);

		view.getListView().setOnRefreshListener(new ListViewRefreshListener(this));		
		// 初始化当前群组的消息记载
		syncMessages();
	}

	@Override
	public void onDestroy() {
		// The base class sets view to null here, so nothing below may use view.
		super.onDestroy();
		ChatManager.getInstance().clearMessageListenersExceptLock();
		this.stopRecording();
		if (audioPlayer != null) {
			audioPlayer.release();
		}
		// These lists came from the adapters; they are emptied only after the player is released.
		messages.clear();
		gridItems.clear();
	}

	@Override
	public void onMessage(EMMessage message) {
		// Chat-room messages fall into the empty branch and are dropped. For a one-to-one chat the
		// peer is the sender, and for a group chat the group id is the receiver, so both are
		// compared with chatId.
		if (message.getChatType() == ChatType.ChatRoom) {
		} else {
			String from = "";
			if (message.getChatType() == ChatType.Chat) {
				from = message.getFrom();
			} else if (message.getChatType() == ChatType.GroupChat) {
				from = message.getTo();
			}
			// only messages of the current conversation are appended:
			if (from.equals(chatId)) {
				AppendMessageTask task = new AppendMessageTask(this, message);
				task.submit();
			}
		}
	}

	@Override
	public void onEvent(int target, int event, Object... values) {
		// Only event 7003 is handled, by asking the view to redraw the list; view is checked
		// because it is null after onDestroy.
		switch (event) {

		case 7003:
			if (view != null) {
				view.refreshList();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onModelChanged(int position, int action, Object... values) {
		// position indexes the messages list, so it must be valid for that list when the callback
		// arrives.
		EMMessage msg = messages.get(position).getMessage();		
		switch (action) {
		
		// Action 7001 on a message from the account configured in R.string.service_uid opens the
		// photo viewer on a fixed image; for any other sender it opens the info screen with the
		// sender id as userId.
		case 7001:
			if (msg.getFrom().equals(AppConfig.getString(R.string.service_uid))) {
				ArrayList<String> filePaths = new ArrayList<>();
				filePaths.add("id:2130837646");
				Intent intent = new Intent(AppConfig.getPackageName() + ".photoview")
						.putStringArrayListExtra("_extra_file_path_array", filePaths);
				view.launch(intent);
				view.overrideTransition(R.anim.scale_origin_small, 0);
			} else {
				String userId = msg.getFrom();
				Intent intent = new Intent(AppConfig.getPackageName() + ".info").putExtra(
						"userId", userId);
				view.launch(intent);
				view.overrideTransition(R.anim.slide_in_right, 0);
			}
			break;

		case 7002:
			// message send failed:
			resendMessage(msg);
			break;

		case 7003:
			// play voice message:
			if (msg.getBody() instanceof VoiceMessageBody) {
				// Only voice bodies are handled; an empty local path calls downloadMessageFile
				// instead of playing.
				String localUrl = ((VoiceMessageBody) msg.getBody())
						.getLocalUrl();
				if (TextUtils.isEmpty(localUrl)) {
					// not downloaded yet:
					downloadMessageFile(msg);
				} else {
					// mark as listened or others:
					if (msg.direct != EMMessage.Direct.SEND) {
						ChatManager.getInstance().markMessageListened(msg, true);
						msg.setListened(true);
					}
					// clear playing state:
					if (playingMessage != null && !playingMessage.equals(msg)) {
						// Example: tapping voice message A and then B sets A's flag to false and
						// B's to true before B plays.
						playingMessage.setAttribute("is_voice_play", false);
					}
					// mark as playing:
					playingMessage = msg;
					playingMessage.setAttribute("is_voice_play", true);
					playVoice(localUrl);
				}
			}
			break;

		case 7004:
			// Action 7004 treats the body as an image body and opens the viewer on its local path.
			ImageMessageBody body = (ImageMessageBody) msg.getBody();
			ArrayList<String> filePaths = new ArrayList<String>();
			filePaths.add(body.getLocalUrl());
			Intent intent3 = new Intent(AppConfig.getPackageName() + ".photoview").putStringArrayListExtra(
					"_extra_file_path_array", filePaths);
			view.launch(intent3);
			view.overrideTransition(R.anim.scale_origin_small, 0);
			break;
		}
	}

	@Override
	public void downloadMessageFile(EMMessage msg) {
		if (msg.getBody() instanceof FileMessageBody) {
			FileMessageBody body = (FileMessageBody) msg.getBody();
			String msgUrl = body.getRemoteUrl();
			String filePath = body.getLocalUrl();
			File file = new File(TextUtils.isEmpty(filePath) ? "" : filePath);
			// 判断文件是否已存在:
			if (!file.exists() && !TextUtils.isEmpty(msgUrl) && !downloadingUrls.contains(msgUrl)) {
				// The URL is recorded before the request starts, so a second call during the
				// download is stopped by the contains check above; the URL is also passed to
				// FileDownloadCallback.
				downloadingUrls.add(msgUrl);
				HttpRequest request = new HttpRequest(msgUrl);
				// The destination is named by the MD5 hex of the remote URL under the root images
				// folder, so the same URL always maps to the same path.
				String destPath = AppConfig.getRootDir() + "images/" + Md5Utils.md5Hex(msgUrl);
				request.setCacheDir(destPath);
				AppConfig.getHttpClient().get(request, new FileDownloadCallback(this, msg, msgUrl));
			}
		}
	}

	/** 发送消息 */
	private void sendMessage(final EMMessage msg) {
		final String msgId = msg.getMsgId();
		// The time is set before sending, so the MessageRef built below carries the send time.
		msg.setMsgTime(System.currentTimeMillis());
		// Chat type 2 from the view turns the message into a group chat; otherwise it keeps the
		// type it was created with.
		if (view != null && view.getChatType() == 2) {
			msg.setChatType(ChatType.GroupChat);
		}
		EMChatManager.getInstance().sendMessage(msg,
				new MessageSendCallback(this, msg, msgId));
		// New refs go to index 0, built from the message id and time read after the send call.
		messages.add(0, new MessageRef(msg.getMsgId(), msg.getMsgTime()));
		adapter.notifyDataSetChanged();
	}

	private void resendMessage(final EMMessage msg) {
		final String msgId = msg.getMsgId();
		// 检查网络连通性：
		if (!NetworkUtils.getInstance().isNetworkConnected()) {
			// When offline, the resend is only logged and the message is left as it was.
			Logger.debug("xx", "resend fail,not connected...");
		} else {
			// A resend uses MessageAckCallback and adds no new entry, since the message already
			// has one in the list.
			EMChatManager.getInstance().sendMessage(msg,
					new MessageAckCallback(this, msgId, msg));
		}		
	}

	@Override
	public void sendText(String content) {
		// set up:
		EMMessage msg = EMMessage.createTxtSendMessage(content, chatId);
		// send:;
		sendMessage(msg);
	}

	@Override
	public void sendExpression(String imageId) {
		// get default content:
		String content = MessageHelper.getDefaultContent(0);
		// set up:
		EMMessage msg = EMMessage.createTxtSendMessage(content, chatId);
		// 存入扩展属性:
		msg.setAttribute("em_expression_id", imageId);
		// new key:
		msg.setAttribute("em_is_big_expression", true);
		// send:
		sendMessage(msg);
	}

	public void sendImage(String imagePath, boolean originalImage) {
		// set up:
		EMMessage msg = EMMessage.createImageSendMessage(imagePath,
				true, chatId);
		// send:
		sendMessage(msg);
	}

	public void sendVoice(String filePath, int time) {
		// set up:
		EMMessage msg = EMMessage.createVoiceSendMessage(filePath, time, chatId);
		// send:
		sendMessage(msg);
	}

	@Override
	public void startRecording() {
		// record voice:
		mediaController.start();
	}

	@Override
	public void stopRecording() {
		// record voice:
		mediaController.stop();
	}

	@Override
	public void cancelRecording() {
		// cancel recording:
		mediaController.cancel();
	}

	@Override
	public AudioPlayer getAudioPlayer() {
		// AudioPlayer:
		return audioPlayer;
	}

	/**
	 * Starts playback of a local file, then reloads the list through refreshMessages so the new
	 * playing state is drawn.
	 */
	public void playVoice(String localUrl) {
		// set path:
		audioPlayer.play(localUrl);
		// start playing:
		audioPlayer.start();
		// update adapter:
		refreshMessages();
	}

	@Override
	public List<TechGridView> getGridViews() {
		// Both the model and a live view are required; after onDestroy the list is returned
		// without refilling.
		if (gridModel != null && view != null) {
			gridItems.clear();
			gridItems.addAll(gridModel.getGridViews());
		}
		return gridItems;
	}

	@Override
	public List<TechGridView> getSelectedGridViews() {
		if (gridModel != null && view != null) {
			gridItems.clear();
			gridItems.addAll(gridModel.getStatGridViews());
		}
		return gridItems;
	}

	@Override
	public File createCameraFile() {
		// 创建拍照存储的图片文件
		// 拍照后照片的存放目标文件夹：
		this.cameraFile = new File(FileUtils.getStorageDir(AppConfig.getRootDir() + "Camera/"),
				System.currentTimeMillis() + ".jpg");
		return cameraFile;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			if (2001 == requestCode) { // 发送照片
				// A camera result is sent only if the file exists and is larger than 128 bytes, so
				// an empty or near-empty capture is not sent.
				if (cameraFile.exists() && cameraFile.length() > 128L) {
					sendImage(cameraFile.getPath(), false);
				}
			} else if (2002 == requestCode) { // 发送本地图片
				// A picked gallery image is not sent directly: it opens the photo viewer in
				// selection mode, and that viewer's result comes back as request 2004.
				String filePath = MediaUtils.getImagePath(data);
				ArrayList<String> filePaths = new ArrayList<String>();
				filePaths.add(filePath);
				Intent intent = new Intent(AppConfig.getPackageName() + ".photoview")
						.putStringArrayListExtra("_extra_file_path_array", filePaths)
						.putExtra("_extra_is_selected", true);
				view.launchForResult(intent, 2004);
				view.overrideTransition(R.anim.scale_origin_small, 0);
			} else if (2005 == requestCode) {
				// Request 2005 only logs the resolved file path.
				String filePath = MediaUtils.getFilePath(data);
				Logger.debug(TAG, "path=" + filePath);
			} else if (2004 == requestCode) {
				boolean original = true;
				// The viewer returns the chosen path in _extra_file_path, and it is sent with
				// original set to true.
				String filePath = data.getStringExtra("_extra_file_path");
				sendImage(filePath, original);
			}
		}
	}

	@Override
	public void refreshView() {
		if (view != null) {
			// Rebinds the grid adapter to the view's pager; does nothing once the view is gone.
			view.getViewPager().setAdapter(this.gridAdapter);
		}
	}

	@Override
	public void finishActivity() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void refreshMessages() {
		loadMessages(0);
	}

	final void loadMoreMessages() {
		loadMessages(1);
	}

	/**
	 * Both refreshMessages (action 0) and loadMoreMessages (action 1) submit a
	 * LoadMoreMessagesTask built from this presenter and the action value.
	 */
	private void loadMessages(int action) {
		LoadMoreMessagesTask task = new LoadMoreMessagesTask(this, action);
		task.submit();
	}

	/**
	 * The first load, from onStart, uses LoadRecentMessagesTask instead.
	 */
	private void syncMessages() {
		LoadRecentMessagesTask task = new LoadRecentMessagesTask(this);
		task.submit();
	}

	/** 准备接收图片 */
	final void prepareImage(final EMMessage msg) {
		if (msg.getType() == EMMessage.Type.IMAGE) {
			ImageMessageBody body = (ImageMessageBody) msg.getBody();
			String localUrl = body.getLocalUrl();
			localUrl = MessageHelper.getCachePath(localUrl);
			File localFile = new File(localUrl);
		}
	}
	
}
