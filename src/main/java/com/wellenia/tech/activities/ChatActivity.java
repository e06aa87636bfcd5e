/*
 * Runs one chat screen. The launching intent supplies a peer or group id and a chat type; from
 * these the screen sets the title bar and audio routing, creates a ChatImpl presenter, and hands
 * that presenter its list and pager through the ChatView getters. The bottom bar switches between
 * text input, voice input and two grid panels (the "expression" and "select" grids) through
 * setMenuState, showGridMenu and hideGridMenu. These share the faceShown/selectShown flags, the
 * two check boxes and the static currentPage. Listener objects built in initViews call back into
 * these package-private methods, and NotificationHelper is told which chat is active only while
 * the screen is resumed.
 */
package com.wellenia.tech.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.api.ChatImpl;
import com.wellenia.tech.interactor.api.ChatPhotoView;
import com.wellenia.tech.interactor.contract.ChatView;
import com.wellenia.tech.interactor.widgets.TechGridView;
import com.wellenia.tech.interactor.widgets.TechHorizontalDot;
import com.wellenia.tech.interactor.widgets.TechHorizontalImage;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.utils.MediaUtils;
import com.wellenia.tech.utils.NotificationHelper;

import java.util.List;

public class ChatActivity extends MvpAct<ChatPhotoView> implements View.OnClickListener, ChatView {
    private static String logTag = "ChatActivity";

    /**
     * These flags and the two check boxes are reset together in each setMenuState branch and in
     * onBackPressed; keep them in step when adding a new panel state.
     */
    boolean faceShown = false;
    boolean selectShown = false;
    boolean pendingFlag = false;

    private TechListView listView;
    TextView titleText;
    TextView speakVoiceButton;
    TextView sendButton;
    EditText inputEdit;
    private CheckBox faceCheck;
    CheckBox selectCheck;
    ViewPager selectContainer;
    TechHorizontalDot dotBar;
    TechHorizontalImage faceSelector;
    ImageView speakAnim, speakBack, speakAnimVolume;
    RelativeLayout speakAnimLayout;
    TextView speakAnimText;

    String userId;
    /**
     * Static, so the last grid page is shared by every ChatActivity instance and kept when the
     * activity is recreated. Pages 0 to 2 belong to the first dot group and pages 3 and up to the
     * second, as showGridMenu computes.
     */
    static int currentPage = 0;
    private int chatType;
    private AudioManager audioManager;

    private ChoiceDialog choiceDialog;
    private RelativeLayout extendMenu;
    private ViewPager.OnPageChangeListener gridPageListener;

    private View inputLine, lineInput, lineKeyboard, extendLine;
    private ImageView leftIcon, rightIcon, keyboardButton, speakButton;

    /**
     * Rebuilds the choice dialog from the current audio setting and passes that same setting to
     * ChatSettingCallback, so the callback knows which mode was active when the dialog opened.
     */
    @Override
    public void showSpeakerChoice() {
        boolean isSpeaker = TechManager.getInstance().isAudioEnabled();
        // Cleared first so repeated taps do not stack entries; the dialog then holds exactly one
        // item.
        choiceDialog.getItems().clear();
        choiceDialog.getItems().add(isSpeaker ? (new SettingItem.SettingItemBuilder()).withArrow(AppConfig.getString(R.string.dialog_chat_speaker_inner), false).build() : (new SettingItem.SettingItemBuilder()).withArrow(AppConfig.getString(R.string.dialog_chat_speaker_inner), false).build());
        choiceDialog.show(new ChatSettingCallback(this, isSpeaker));
    }

    /**
     * Sets the window's volume-key stream, the AudioManager mode and the presenter's player stream
     * together, so playback and the hardware volume keys use the same stream. The presenter step
     * runs only when a presenter already exists.
     */
    void applySpeakerMode(final boolean isSpeaker) {
        if (isSpeaker) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            if (presenter != null) presenter.getAudioPlayer().setStreamType(AudioManager.STREAM_MUSIC);
        } else {
            // The earpiece path turns the speakerphone off and uses the in-call mode and
            // voice-call stream instead of music.
            audioManager.setSpeakerphoneOn(false);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            if (presenter != null) presenter.getAudioPlayer().setStreamType(AudioManager.STREAM_VOICE_CALL);
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_chat);
        getSwipeLayout().setEnableGesture(true);//侧拉返回打开
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        choiceDialog = new ChoiceDialog(this);

        leftIcon = getTitleLeft();
        titleText = getTitleText();
        rightIcon = getTitleRight();

        extendMenu = (RelativeLayout) findViewById(R.id.menu_chat_extend);
        inputLine = findViewById(R.id.menu_input_line);
        lineInput = findViewById(R.id.menu_line_input);
        lineKeyboard = findViewById(R.id.menu_line_keyboard);
        keyboardButton = (ImageView) findViewById(R.id.menu_keyboard);
        speakButton = (ImageView) findViewById(R.id.menu_speak);
        inputEdit = (EditText) findViewById(R.id.menu_input);
        faceCheck = (CheckBox) findViewById(R.id.menu_face);
        speakVoiceButton = (TextView) findViewById(R.id.menu_speak_voice);
        selectCheck = (CheckBox) findViewById(R.id.menu_select);
        sendButton = (TextView) findViewById(R.id.menu_send);
        dotBar = (TechHorizontalDot) findViewById(R.id.menu_dot);
        extendLine = findViewById(R.id.menu_line_extend);
        selectContainer = (ViewPager) findViewById(R.id.menu_select_container);
        // Starts hidden; isGridShown treats this pager's visibility as the "panel open" state, so
        // it must stay GONE until showGridMenu runs.
        selectContainer.setVisibility(View.GONE);
        faceSelector = (TechHorizontalImage) findViewById(R.id.menu_select_face);
        speakAnim = (ImageView) findViewById(R.id.menu_speak_anim);
        speakBack = (ImageView) findViewById(R.id.menu_speak_back);
        speakAnimVolume = (ImageView) findViewById(R.id.menu_speak_anim_volume);
        speakAnimText = (TextView) findViewById(R.id.menu_speak_anim_text);
        speakAnimLayout = (RelativeLayout) findViewById(R.id.menu_speak_anim_layout);
        listView = (TechListView) findViewById(R.id.listView);

        dotBar.setResId(6, 3, R.drawable.image_chat_dot);

        listView.setOnTouchListener(new ChatInputTouchListener(this));

        leftIcon.setClickable(true);
        leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        speakButton.setOnClickListener(this);
        faceCheck.setOnCheckedChangeListener(new ChatSwitchZeroListener(this));
        selectCheck.setOnCheckedChangeListener(new ChatSwitchOneListener(this));
        speakVoiceButton.setOnTouchListener(speakTouchListener);
        inputEdit.setOnClickListener(this);
        inputEdit.setOnFocusChangeListener(new ChatFocusListener(this));
        inputEdit.addTextChangedListener(new ChatInputTextWatcher(this));

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * A field initializer, so it already exists when initViews attaches it to speakVoiceButton.
     */
    View.OnTouchListener speakTouchListener = new ChatSpeakTouchListener(this);

    /**
     * Reads the chat id and type, closes the screen if there is no id or no matching conversation,
     * and otherwise sets up the title, audio mode and presenter for that chat.
     */
    private void handleIntent(final Intent data) {
        userId = data.getStringExtra("userId");
        // A missing type defaults to 1, the one-to-one chat branch below.
        chatType = data.getIntExtra("chatType", 1);
        // An empty id or an unknown conversation ends the activity before any presenter is made,
        // so later code can expect a conversation to exist.
        if (TextUtils.isEmpty(userId) || ChatManager.getInstance().getConversation(userId) == null) {
            Logger.log(logTag, "con or uid is null");
            finish();
        } else {
            // Clearing this chat's notification and marking it active keeps new messages for it
            // from raising a notification while it is on screen.
            NotificationHelper.getInstance().cancelNotification(userId);
            NotificationHelper.getInstance().setActiveChat(userId);

            // Group chat: the cached group name is shown at once, falling back to the raw id, and
            // fetchGroupName lets ChatTitleCallback update the title when a fresh name arrives.
            if (2 == chatType) {
                String groupName = ChatManager.getInstance().getGroupName(userId);
                if (!TextUtils.isEmpty(groupName))
                    titleText.setText(groupName);
                else
                    titleText.setText(userId);
                ChatManager.getInstance().fetchGroupName(userId, new ChatTitleCallback(this));
                rightIcon.setImageResource(R.mipmap.iconfont_groupchat);
            } else if (1 == chatType) {
                // The configured service account gets its fixed display name and never triggers a
                // profile lookup.
                if (AppConfig.getString(R.string.service_uid).equals(userId)) {
                    titleText.setText(AppConfig.getString(R.string.service_name));
                } else {
                    PersonStore person = new PersonStore();
                    UserInfo info = person.getPersonBrief(userId);
                    // An incomplete cached profile leaves the title unset here and asks the server
                    // by name; ChatInfoCallback receives the result.
                    if (info.isIncomplete())
                        ApiInteractor.getInstance().loadUserByName(userId, new ChatInfoCallback(this));
                    else
                        titleText.setText(info.getName());
                }
                AppConfig.getImageLoader().display(rightIcon, "id:2130903089");
            }
            // Audio routing is applied before the presenter is created, so the presenter-dependent
            // stream step inside applySpeakerMode depends on whether a presenter already exists.
            applySpeakerMode(TechManager.getInstance().isAudioEnabled());
            this.presenter = new ChatImpl(this);
        }
    }

    @Override
    public String getChatId() {
        return userId;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    @Override
    public TechListView getListView() {
        return listView;
    }

    @Override
    public ViewPager getViewPager() {
        return selectContainer;
    }

    @Override
    public void refreshList() {
        // Redraws the visible rows without telling the adapter that its data changed.
        listView.invalidateViews();
    }

    @Override
    public void onConversationMissing() {
        finish();
    }

    @Override
    public void showVoiceLevel(int resId) {
        if (speakAnimVolume != null)
            AppConfig.getImageLoader().display(speakAnimVolume, "id:" + resId);
    }

    @Override
    public void hideSpeakAnim() {
        // Each step is null-checked, so this can run even when the speak overlay or presenter is
        // not available.
        if (speakAnimLayout != null)
            speakAnimLayout.setVisibility(View.GONE);
        if (presenter != null)
            presenter.stopRecording();
        checkRecordPermission();
    }

    private void checkRecordPermission() {
        // Runtime permission requests apply only from API 23, so older versions skip the prompt.
        if (Build.VERSION.SDK_INT > 22)
            MediaUtils.requestRecordAudioPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied permission in the result opens the permission dialog; a fully granted result
        // does nothing.
        if (!MediaUtils.isAllGranted(grantResults)) {
            showPermissionDialog(85, false);
        }
    }

    private void focusInput() {
        // Both focusable flags are set before asking for focus, since a view that is not focusable
        // ignores requestFocus.
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        inputEdit.requestFocusFromTouch();
    }

    /**
     * type 0 and 1 close the select or expression panel, 2 returns to the text field, 3 switches
     * from voice to keyboard, 4 switches to voice, and 100 closes everything. For 0 and 1,
     * showInput true hides the keyboard and runs a delayed task, while false hides the grid and
     * reopens the keyboard. For example, tapping menu_keyboard calls setMenuState(3, false).
     */
    void setMenuState(final int type, boolean showInput) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        switch (type) {
            case 0://select
                selectShown = false;
                selectCheck.setChecked(false);
                if (showInput) {
                    TechManager.getInstance().hideKeyboard(getCurrentFocus());
                    // The follow-up task is posted 150 ms after the keyboard is asked to hide, not
                    // run in the same frame.
                    WorkTask.getHandler().postDelayed(new ChatDelayedStartTask(this),
                            150L);
                } else {
                    hideGridMenu();
                    focusInput();
                    TechManager.getInstance().showKeyboardDelayed(getCurrentFocus());
                }
                break;
            case 1: //expression
                // Coming from voice mode, the text-input views are restored first, exactly as case
                // 3 does.
                if (inputEdit.getVisibility() != View.VISIBLE) {
                    keyboardButton.setVisibility(View.INVISIBLE);
                    speakVoiceButton.setVisibility(View.GONE);
                    speakButton.setVisibility(View.VISIBLE);
                    inputEdit.setVisibility(View.VISIBLE);
                    inputLine.setVisibility(View.VISIBLE);
                    lineInput.setVisibility(View.VISIBLE);
                    lineKeyboard.setVisibility(View.INVISIBLE);
                    faceCheck.setVisibility(View.VISIBLE);
                }
                faceShown = false;
                faceCheck.setChecked(false);
                if (showInput) {
                    TechManager.getInstance().hideKeyboard(getCurrentFocus());
                    WorkTask.getHandler().postDelayed(new ChatDelayedRunnable(this),
                            150L);
                } else {
                    hideGridMenu();
                    focusInput();
                    TechManager.getInstance().showKeyboardDelayed(getCurrentFocus());
                }
                // Anchoring the list above the text input line keeps the message list from sitting
                // under the input bar.
                params.addRule(RelativeLayout.ABOVE, lineInput.getId());
                listView.setLayoutParams(params);
                break;
            case 2: //input
                faceShown = false;
                selectShown = false;
                faceCheck.setChecked(false);
                selectCheck.setChecked(false);
                hideGridMenu();
                focusInput();
                TechManager.getInstance().showKeyboardDelayed(getCurrentFocus());
                break;
            case 3: //keyboard
                keyboardButton.setVisibility(View.INVISIBLE);
                speakVoiceButton.setVisibility(View.GONE);
                speakButton.setVisibility(View.VISIBLE);
                inputEdit.setVisibility(View.VISIBLE);
                inputLine.setVisibility(View.VISIBLE);
                lineInput.setVisibility(View.VISIBLE);
                lineKeyboard.setVisibility(View.INVISIBLE);
                faceCheck.setVisibility(View.VISIBLE);

                faceShown = false;
                selectShown = false;
                faceCheck.setChecked(false);
                selectCheck.setChecked(false);
                hideGridMenu();
                focusInput();
                TechManager.getInstance().showKeyboardDelayed(getCurrentFocus());
                params.addRule(RelativeLayout.ABOVE, lineInput.getId());
                listView.setLayoutParams(params);
                break;
            case 4: //speak
                keyboardButton.setVisibility(View.VISIBLE);
                speakVoiceButton.setVisibility(View.VISIBLE);
                speakButton.setVisibility(View.INVISIBLE);
                inputEdit.setVisibility(View.INVISIBLE);
                inputLine.setVisibility(View.INVISIBLE);
                lineInput.setVisibility(View.INVISIBLE);
                lineKeyboard.setVisibility(View.VISIBLE);
                faceCheck.setVisibility(View.GONE);

                faceShown = false;
                selectShown = false;
                faceCheck.setChecked(false);
                selectCheck.setChecked(false);
                hideGridMenu();
                TechManager.getInstance().hideKeyboard(getCurrentFocus());
                // In voice mode the list is anchored above the keyboard line, because the text
                // input line is hidden.
                params.addRule(RelativeLayout.ABOVE, lineKeyboard.getId());
                listView.setLayoutParams(params);
                break;
            // Clears both panel flags and check boxes, hides the keyboard and collapses the grid,
            // with no change to which input mode is showing.
            case 0x64:
                faceShown = false;
                selectShown = false;
                faceCheck.setChecked(false);
                selectCheck.setChecked(false);
                TechManager.getInstance().hideKeyboard(getCurrentFocus());
                hideGridMenu();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("xx", "onResume.....");
        // Marks this chat active again, mirroring onPause, and refreshes a group title that may
        // have changed while the screen was hidden.
        NotificationHelper.getInstance().setActiveChat(userId);
        if (2 == chatType) {
            String groupName = ChatManager.getInstance().getGroupName(userId);
            if (!TextUtils.isEmpty(groupName))
                titleText.setText(groupName);
            else
                titleText.setText(userId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An empty id tells NotificationHelper that no chat is on screen.
        NotificationHelper.getInstance().setActiveChat("");
        TechManager.getInstance().hideKeyboard(getCurrentFocus());
    }

    /**
     * type 1000 shows the presenter's expression grids with the face selector strip, and any other
     * type shows the selected menu grids without it. Both paths then size the dot bar from
     * currentPage, open the pager and the 290 dp extend menu, and replace the page listener.
     */
    void showGridMenu(final int type) {
        List<TechGridView> viewList = null;
        if (type == 0x3E8) {
            viewList = presenter.getGridViews();
            for (TechGridView gridView : viewList) {
                gridView.setOnItemClickListener(new ChatGridItemClickListener(this, gridView));
            }
            faceSelector.setVisibility(View.VISIBLE);
            // The selector images and listener are added only on first use, which a size of zero
            // or less marks.
            if (faceSelector.getSize() <= 0) {//初始化
                faceSelector.addImage(R.mipmap.chat_exp_selected);
                faceSelector.addImage(R.mipmap.chat_sjt_select);
                faceSelector.setOnSelectListener(new ChatHorizontalImageListener(this));
            }
            // Each selector image covers three pages; currentPage 4 selects image 4/3 = 1.
            faceSelector.setSelected(currentPage / 3);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotBar.getLayoutParams();
            // Leaves room for the face selector strip under the dots; the single-page branch below
            // overrides this margin with 15 dp.
            params.bottomMargin = AppConfig.dp2px(36.0F);
            dotBar.setLayoutParams(params);
            extendLine.setVisibility(View.VISIBLE);
        } else {
            viewList = presenter.getSelectedGridViews();
            for (GridView gridView : viewList) {
                gridView.setOnItemClickListener(new ChatMenuItemClickListener(this));
            }
            faceSelector.setVisibility(View.GONE);
            extendLine.setVisibility(View.GONE);
        }

        // Refreshes the pager content before jumping to the saved page, without animation.
        if (presenter != null) {
            presenter.refreshView();
            selectContainer.setCurrentItem(currentPage, false);
        }
        // A single grid gets one dot. Otherwise pages 3 and up show two dots offset by 3, so page
        // 4 selects dot 1, and pages 0 to 2 show three dots with the page used directly.
        if (viewList.size() == 1) {
            dotBar.setDotCount(1);
            dotBar.setSelected(0);
            dotBar.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotBar.getLayoutParams();
            params.bottomMargin = AppConfig.dp2px(15.0F);
            dotBar.setLayoutParams(params);
        } else if (currentPage > 2) {
            dotBar.setDotCount(2);
            dotBar.setSelected(currentPage - 3);
        } else {
            dotBar.setDotCount(3);
            dotBar.setSelected(currentPage);
        }
        dotBar.setVisibility(View.VISIBLE);
        selectContainer.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) extendMenu.getLayoutParams();
        // Opening the panel is done by giving the extend menu a fixed height; hideGridMenu
        // collapses it back to 0.
        params.height = AppConfig.dp2px(290.0F);
        extendMenu.setLayoutParams(params);

        // The listener from the previous call is removed before the new one is added, so only one
        // stays on selectContainer.
        if (gridPageListener != null)
            selectContainer.removeOnPageChangeListener(gridPageListener);
        gridPageListener = new ChatPageChangeListener(this, viewList, type);
        selectContainer.addOnPageChangeListener(gridPageListener);
    }

    /**
     * Does nothing when the pager is already hidden; otherwise it hides the pager, dots, selector
     * and line, then collapses the extend menu to zero height.
     */
    private void hideGridMenu() {
        if (isGridShown()) {
            selectContainer.setVisibility(View.GONE);
            dotBar.setVisibility(View.GONE);
            faceSelector.setVisibility(View.GONE);
            extendLine.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) extendMenu.getLayoutParams();
            params.height = AppConfig.dp2px(0.0F);
            extendMenu.setLayoutParams(params);
        }
    }

    private boolean isGridShown() {
        return selectContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.menu_keyboard:
                setMenuState(3, false);
                break;
            case R.id.menu_speak:
                setMenuState(4, false);
                break;
            case R.id.menu_send:
                // Trimmed, so whitespace-only input is ignored; the field is cleared before the
                // text is handed to the presenter.
                String content = inputEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content) && presenter != null) {
                    inputEdit.setText("");
                    presenter.sendText(content);
                }
                break;
            case R.id.menu_input:
                setMenuState(2, false);
                break;
            case R.id.title_right:
                // Group chats open the group info screen with the group id, and one-to-one chats
                // open the member editor with the peer id; other types do nothing.
                if (2 == chatType) {
                    Intent intent = new Intent(getContext(), GroupInfoActivity.class);
                    intent.putExtra("EXTRA_GROUPID", userId);
                    startActivity(intent);
                } else if (1 == chatType) {
                    Intent intent = new Intent(getContext(), GroupEditMemberActivity.class);
                    intent.putExtra("EXTRA_CHAT_UID", userId);
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isGridShown()) {
            Logger.log("xx", "grid is show");
            faceShown = false;
            selectShown = false;
            faceCheck.setChecked(false);
            selectCheck.setChecked(false);
            hideGridMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Every finish path, including the early exit in handleIntent, plays the slide-out-right
        // animation.
        super.finish();
        overrideTransition(0, R.anim.slide_out_right);
    }
}
