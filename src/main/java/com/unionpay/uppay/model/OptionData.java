/*
 * Carries one activity's pay state, which the screens reach through Formatter.getOptionData. A
 * card tap stores the chosen card here, and ExtraInfoView reads the order. Because views is
 * created per instance, cached steps are never shared between activities.
 */
package com.unionpay.uppay.model;

import android.content.Context;

import com.unionpay.mpay.resource.ResourceManager;
import com.unionpay.uppay.view.ViewRegistry;

import java.util.ArrayList;
import java.util.List;

/** The pay state of one PayActivity: the order, the user's cards, the chosen card and the flow's flags. */
public final class OptionData {
    public final Options options = new Options();
    public final Flow flow = new Flow();
    public final Config config = new Config();
    public final List<BankCardInfo> cards = new ArrayList<BankCardInfo>();
    /**
     * Set by CardItemView when the user taps a card; null until then.
     */
    public BankCardInfo card;
    /**
     * ExtraInfoView.update dereferences this, so it must be set before that call.
     */
    public OrderInfo order;
    public List<String> yearOptions;
    public List<String> monthOptions;
    public List<String> masterOptions;
    public String selectedCardUniqueId;
    public String selectedCardName;
    public String selectedCardType;
    public String selectedCardTail;
    /**
     * Built from the context passed in, so its steps are created in that activity.
     */
    public final ViewRegistry views;
    public final ResourceManager images;

    public OptionData(Context context) {
        views = new ViewRegistry(context);
        images = ResourceManager.getInstance(context);
    }

    public static final class Options {
        public boolean cardBound;
        public boolean useStartView;
        public boolean needVerify;
        public int displayMode;
    }

    public static final class Flow {
        public boolean express;
        public boolean normal;
        public boolean needPassword;
    }

    public static final class Config {
        public int payMode;
        public boolean showCheckOption;
    }
}
