package com.games.west.ol.chat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.games.west.ol.CardActivity;
import com.games.west.ol.PlayerState;
import com.games.west.ol.dialog.FullscreenDialog;
import com.games.westol.R;
import com.melrolio.app.PageNavigator;
import com.melrolio.util.IoUtil;
import com.melrolio.framework.chat.ChatMessage;
import com.melrolio.framework.chat.ChatRoom;
import com.melrolio.framework.chat.ChatService;
import com.melrolio.framework.chat.Role;
import com.melrolio.gameframework.GameFramework;

import java.util.ArrayList;

public class ChatPanel extends FullscreenDialog implements ChatService.ChatListener
{
    private Button worldButton;
    private Button allianceButton;
    private Button privateButton;

    private Button selectedTab;
    private Button[] tabButtons;

    ViewGroup messageList;
    private EditText inputField;
    private long lastSendTime;
    private Runnable pendingScroll;
    private boolean closing;
    private Handler handler = new Handler();

    public ChatPanel(Context context)
    {
        super(context, R.layout.chat);
    }

    /**
     * Game input stays disabled until back is pressed or the player selector is opened. Any open
     * ChatPanel is dismissed first, so only one is shown.
     */
    public static void open(Context context)
    {
        GameFramework.disableInput();
        PageNavigator.dismissInstancesOf(ChatPanel.class);
        new ChatPanel(context).show();
    }

    /**
     * Only changes the tab visuals and selectedTab. The callers set the channel.
     */
    private void selectTab(Button button)
    {
        selectedTab = button;

        for (Button b : tabButtons)
        {
            if (b == button)
            {
                b.setBackgroundResource(R.drawable.base_tab1_b);
                b.setTextColor(getResInt(R.color.GAME_COLOR_BLACK));
            }
            else
            {
                b.setBackgroundResource(R.drawable.base_tab1_a);
                b.setTextColor(getResInt(R.color.GAME_COLOR_YELLOW));
            }
        }
    }

    /**
     * Rebuilds every row for the current channel. With historical, the scroll is smooth and posted
     * to run after this call. Otherwise it jumps at the next pre-draw, after the new rows are laid
     * out.
     */
    void refreshMessages(boolean historical)
    {
        clearMessages();

        final ChatRoom channel = PlayerState.getInstance().channel;
        final ArrayList<ChatMessage> messages = ChatService.getInstance().getMessages(channel);
        for (ChatMessage message : messages)
        {
            final ChatMessageItem view = new ChatMessageItem(getContext(), message);
            view.setOnClickListener(this);
            messageList.addView(view);
        }

        final ScrollToBottomTask task = new ScrollToBottomTask(this, historical);
        if (historical)
        {
            handler.post(task);
        }
        else
        {
            IoUtil.runOnPreDraw(messageList, new PreDrawRunnable(this, task));
        }
    }

    /**
     * Checks run in this order: level, private target, empty text, cooldown. The first one that
     * fails shows its message and nothing is sent.
     */
    final void sendMessage()
    {
        if (PlayerState.getInstance().level < PlayerState.getInstance().minLevel)
        {
            showDialog(formatString(R.string.ChatLvLimit, PlayerState.getInstance().minLevel));
            return;
        }

        final ChatRoom channel = PlayerState.getInstance().channel;
        final String peer = PlayerState.getInstance().userName;
        if (channel == ChatRoom.PRIVATE && TextUtils.isEmpty(peer))
        {
            showMessageRes(R.string.ChatPrivateNoTarget);
            return;
        }

        // Whitespace-only input is rejected after trimming.
        final String message = inputField.getText().toString().trim();
        if (TextUtils.isEmpty(message))
        {
            showMessageRes(R.string.ChatEmptyMessage);
            return;
        }

        // lastSendTime holds the earliest time the next send is allowed. For a normal player who
        // sends at t=0, a send at 14999 ms is refused and one at 15000 ms goes through.
        final long now = System.currentTimeMillis();
        if (now < lastSendTime)
        {
            showMessageRes(R.string.ChatSendTooFast);
            return;
        }

        // VIP and staff players get a shorter cooldown between messages
        final Role role = PlayerState.getInstance().chatMode;
        if (role.isVip() || role.isStaff())
        {
            // The cooldown starts here, before the send call. A send that fails still counts.
            lastSendTime = now + 1000;
        }
        else
        {
            lastSendTime = now + 15000;
        }

        if (channel == ChatRoom.PRIVATE)
        {
            // The target must be set before sending, so the message goes to the current target.
            ChatService.getInstance().setPrivatePeer(peer);
        }
        final String maskedText = GameFramework.maskBadWords(message);
        ChatService.getInstance().sendMessage(maskedText, channel);
        // Only cleared after a send. Rejected text stays in the field.
        inputField.setText("");
    }

    private void selectWorldTab()
    {
        selectTab(worldButton);
        PlayerState.getInstance().channel = ChatRoom.WORLD;
        setViewVisibility(R.id.btnSelectPlayer, View.GONE);
    }

    private void selectAllianceTab()
    {
        selectTab(allianceButton);
        PlayerState.getInstance().channel = ChatRoom.ALLIANCE;
        setViewVisibility(R.id.btnSelectPlayer, View.GONE);
    }

    private void selectPrivateTab()
    {
        selectTab(privateButton);
        PlayerState.getInstance().channel = ChatRoom.PRIVATE;
        setViewVisibility(R.id.btnSelectPlayer, View.VISIBLE);
        setViewText(R.id.playerName, PlayerState.getInstance().userName);
        setViewVisibility(R.id.imgNullSelected, TextUtils.isEmpty(PlayerState.getInstance().userName) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Removes a pending delayed refresh so it cannot repopulate the list after it was cleared.
     */
    private void clearMessages()
    {
        handler.removeCallbacks(pendingScroll);
        messageList.removeAllViews();
    }

    /**
     * The list empties at once and refills 200 ms later. Each call cancels the previous pending
     * refresh, so only the last one runs.
     */
    private void scheduleRefresh()
    {
        clearMessages();
        handler.postDelayed(pendingScroll = new ChatRefreshTask(this), 200);
    }

    /**
     * While closing is set, clicks and back presses are ignored until the dismissal 200 ms later.
     */
    private void openPlayerSelector()
    {
        closing = true;
        handler.postDelayed(new DismissTask(this), 200);
    }

    /**
     * The draft lives in PlayerState, so it carries across tab switches and reopening the panel.
     */
    final void saveDraft()
    {
        PlayerState.getInstance().setDraft(inputField.getText().toString());
    }

    private void restoreDraft()
    {
        inputField.setText(PlayerState.getInstance().getDraft());
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        worldButton = (Button) findViewById(R.id.btnWorld);
        allianceButton = (Button) findViewById(R.id.btnAlliance);
        privateButton = (Button) findViewById(R.id.btnPrivate);

        tabButtons = new Button[]{worldButton, allianceButton, privateButton};

        messageList = (ViewGroup) findViewById(R.id.chatList);
        inputField = (EditText) findViewById(R.id.chatInput);
        inputField.setImeActionLabel(getString(R.string.ChatSendBtnTxt), EditorInfo.IME_ACTION_SEND);
        inputField.setOnEditorActionListener(new ChatInputListener(this));
        inputField.addTextChangedListener(new ChatInputWatcher(this));

        worldButton.setOnClickListener(this);
        allianceButton.setOnClickListener(this);
        privateButton.setOnClickListener(this);
        bindClickListener(R.id.btnSelectPlayer, this);
        findViewById(R.id.btnSendMessage).setOnClickListener(this);

        // selectedTab must be set before refreshView, which dispatches on it. An unknown channel
        // throws.
        switch (PlayerState.getInstance().channel)
        {
        case WORLD:
            selectedTab = worldButton;
            break;
        case ALLIANCE:
            selectedTab = allianceButton;
            break;
        case PRIVATE:
            selectedTab = privateButton;
            break;
        default:
            throw new IllegalStateException();
        }
        refreshView();
        restoreDraft();
    }

    @Override
    public void onMessagesLoaded(ChatRoom channel, ArrayList messages)
    {
        // Loads for other channels are ignored. Only the visible channel is redrawn.
        if (channel == PlayerState.getInstance().channel)
        {
            refreshMessages(true);
        }
    }

    @Override
    public void onNewMessages(ArrayList messages)
    {
    }

    @Override
    protected void refreshView()
    {
        if (selectedTab == worldButton)
        {
            selectWorldTab();
        }
        else if (selectedTab == allianceButton)
        {
            selectAllianceTab();
        }
        else if (selectedTab == privateButton)
        {
            selectPrivateTab();
        }

        // Runs even when selectedTab matches no button.
        scheduleRefresh();
    }

    @Override
    public void onBackPressed()
    {
        // While a delayed dismissal is pending, back does nothing. Otherwise input is re-enabled
        // to balance disableInput in open.
        if (closing)
        {
            return;
        }
        GameFramework.enableInput();
        super.onBackPressed();
    }

    @Override
    public void onClick(View target)
    {
        if (closing)
        {
            return;
        }
        if (target instanceof ChatMessageItem)
        {
            final ChatMessage message = (ChatMessage) target.getTag();
            // Clicking your own message opens nothing.
            if (!message.mine)
            {
                new PlayerInfoDialog(getContext(), message).show();
            }
        }
        else
        {
            // The base class handles the click before the button-specific handling below.
            super.onClick(target);
            switch (target.getId())
            {
            case R.id.btnWorld:
            case R.id.btnAlliance:
            case R.id.btnPrivate:
                // Clicking the already selected tab does nothing, so the list is not reloaded.
                if (selectedTab != target)
                {
                    selectedTab = (Button) target;
                    saveDraft();
                    refreshView();
                    restoreDraft();
                }
                break;
            case R.id.btnSelectPlayer:
                openPlayerSelector();
                // The panel is closing, so game input is handed back before the command is sent.
                GameFramework.enableInput();
                CardActivity.gameFramework.sendCommand(2001);
                break;
            case R.id.btnSendMessage:
                sendMessage();
                break;
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The listener is registered only between onStart and onStop. Loads that arrive while
        // stopped are not applied.
        ChatService.getInstance().addListener(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        ChatService.getInstance().removeListener(this);
    }
}
