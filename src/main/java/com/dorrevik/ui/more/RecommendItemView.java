/*
 * A single recommended-game row, inflated into this FrameLayout. RecommendAdapter fills its texts
 * and icon through the setters and swaps the game with setGameInfo when the row is recycled. The
 * install button opens the current game's download URL with an ACTION_VIEW intent.
 */
package com.dorrevik.ui.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.to.GameInfo;
import com.dorrevik.util.R;

/**
 * 推荐项的view
 */
public final class RecommendItemView extends FrameLayout 
    implements View.OnClickListener {

    private GameInfo gameInfo;
    private Context context;
    private ImageView icon;
    private TextView desc;
    private TextView version;
    private View installButton;
    private TextView size;
    private TextView name;
    private View itemView;
    
    /**
     * 构造RecommendItemView类的实例
     * @param context 上下文
     * @param gameInfo gameInfo
     */
    public RecommendItemView(Context context, GameInfo gameInfo) {
        super(context);
        this.context = context;
        this.gameInfo = gameInfo;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the layout's views become children of this frame, so lookups
        // through root find them.
        View root = inflater.inflate(R.layout.dcn_more_recommend_item, this, true);
        icon = (ImageView) root.findViewById(R.id.dcn_icon);
        desc = (TextView) root.findViewById(R.id.dcn_desc);
        version = (TextView) root.findViewById(R.id.dcn_version);
        installButton = root.findViewById(R.id.dcn_install);
        size = (TextView) root.findViewById(R.id.dcn_size);
        name = (TextView) root.findViewById(R.id.dcn_name);
        // The inner item layout; setBackgroundColor below paints this view instead of the frame.
        itemView = root.findViewById(R.id.dcn_item);
        installButton.setOnClickListener(this);
    }

    /**
     * 设置这一项的游戏（列表重用此项时）
     * @param gameInfo gameInfo
     */
    public void setGameInfo(GameInfo gameInfo) {
        // Only the click target changes here; the adapter resets the visible texts and icon
        // separately.
        this.gameInfo = gameInfo;
    }

    /**
     * 获得ImageView
     * @return ImageView
     */
    public ImageView getIcon() {
        return icon;
    }

    /**
     * 设置size
     * @param size size
     */
    public void setSize(String size) {
        this.size.setText(size);
    }

    /**
     * 设置desc
     * @param desc desc
     */
    public void setDesc(String desc) {
        this.desc.setText(desc);
    }

    /**
     * 设置name
     * @param name name
     */
    public void setName(String name) {
        this.name.setText(name);
    }

    /**
     * 设置version
     * @param version version
     */
    public void setVersion(String version) {
        // The version text is shown with a "版本：" prefix.
        this.version.setText("版本：" + version);
    }
    
    @Override
    public void onClick(View v) {
        // A null or empty downloadUrl makes the install click do nothing.
        if (!TextUtils.isEmpty(gameInfo.downloadUrl)) {
           Intent inte = new Intent("android.intent.action.VIEW", Uri.parse(gameInfo.downloadUrl));
           context.startActivity(inte);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Redirecting the colour to the inner layout means the adapter's alternating stripes show
        // on the visible row content.
        itemView.setBackgroundColor(color);
    }

}
