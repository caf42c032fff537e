/*
 * List adapter for recommended games, built on LoadMoreAdapter's paging. Pages are requested by
 * URI using the user's token. Each game row is a RecommendItemView, and while more pages remain
 * the last position shows the shared footer view. Rows are recycled by rebinding their game, and
 * even and odd positions get alternating background colours.
 */
package com.dorrevik.ui.more;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevik.CallbackListener;
import com.dorrevik.net.ApiUrls;
import com.dorrevik.to.GameInfo;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.list.LoadMoreAdapter;

/**
 * 推荐的适配器
 */
public final class RecommendAdapter extends LoadMoreAdapter {

    /**
     * 用户的基本信息
     */
    private UserInfo userInfo;
    
    /**
     * 构造RecommendAdapter类的实例
     * @param context 上下文
     * @param listener 回调接口
     * @param userInfo userInfo
     */
    public RecommendAdapter(Context context, CallbackListener listener, UserInfo userInfo) {
        super(context, listener);
        // This must be assigned before the first-page load that follows, because buildPageUri
        // reads userInfo.token.
        this.userInfo = userInfo;
        // 初始化的以后开始拉去第一页的数据
        loadNextPage();
    }

    @Override
    public Uri buildPageUri(int pageIndex) {
        return ApiUrls.getRecommendUri(userInfo.token, pageIndex);
    }

    @Override
    public View createItemView(ResTO itemData) {
        GameInfo item = (GameInfo) itemData;
        RecommendItemView result = new RecommendItemView(context, item);
        // Sets the default icon first, then asks Util.loadBitmap for iconUrl, with the same
        // default as the fallback.
        result.getIcon()
                .setImageBitmap(Util.getGameDefaultIcon(context));
        Util.loadBitmap(context, result.getIcon(), item.iconUrl,
                Util.getGameDefaultIcon(context));
        
        // 去掉末尾的一个字符
        result.setSize(item.size.substring(0, item.size.length() - 1));
        result.setName(item.name);
        result.setDesc(item.desc);
        result.setVersion(item.version);
        return result;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        // While loading is unfinished, the last position is the footer. For example, with
        // getCount() of 10, position 9 is type 0 and positions 0 to 8 are type 1.
        if (!isFinished() && position == getCount() - 1) {
            return 0;
        } else {
            return 1;
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The footer is returned as it is and never goes through the game-row binding below.
        if (getItemViewType(position) == 0) {
            return footer;
        }
        GameInfo item = items.get(position);
        View result;
        RecommendItemView itemView;
        // The two view types keep the footer and the game rows apart, so a non-null convertView
        // here is a RecommendItemView.
        if (convertView == null) {
            itemView = (RecommendItemView) createItemView(item);
            result = itemView;
        } else {
            itemView = (RecommendItemView) convertView;
            // Rebinding the game makes the install button open the new row's downloadUrl instead
            // of the old one.
            itemView.setGameInfo(item);
            result = itemView;
        }
        // Odd positions use the striped colour. For example, position 3 gets dcn_recommend_item_bg
        // and position 4 gets white.
        if (position % 2 == 1) {
            int color = context.getResources().getColor(R.color.dcn_recommend_item_bg);
            itemView.setBackgroundColor(color);
        } else {
            int color = context.getResources().getColor(R.color.dcn_white);
            itemView.setBackgroundColor(color);
        }
        itemView.getIcon()
                .setImageBitmap(Util.getGameDefaultIcon(context));
        Util.loadBitmap(context, itemView.getIcon(), item.iconUrl, 
                Util.getGameDefaultIcon(context));
      
        // 去掉末尾的一个字符
        itemView.setSize(item.size.substring(0, item.size.length() - 1));
        itemView.setName(item.name);
        itemView.setDesc(item.desc);
        itemView.setVersion(item.version);
        return result;
    }
}
