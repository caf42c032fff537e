package com.unionpay.uppay.view;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * The pay steps by id: 20001 card payment, 20002 loading, 20003 card choice, 20004 first step, 20005 order,
 * 20010 card options. The card payment and the first step keep their state; the others are built each time.
 */
public final class ViewRegistry {
    private final Context context;
    private final SparseArray<View> views = new SparseArray<View>();
    private NormalPayView startView;

    public ViewRegistry(Context context) {
        this.context = context;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = create(id);
            if (id == 20001 || id == 20004) {
                views.put(id, view);
            }
        }
        return view;
    }

    private View create(int id) {
        switch (id) {
        case 20001:
            return new CardPaymentView(context);
        case 20003:
            return new CardSelectView(context);
        case 20004:
            return new CustomStepView(context);
        case 20005:
            return new OrderDetailView(context);
        case 20010:
            return new OptionListView(context);
        default:
            return null;
        }
    }

    public void putView(int id, View view) {
        views.put(id, view);
    }

    public NormalPayView getStartView(Activity activity) {
        if (startView == null) {
            startView = new NormalPayView(activity);
        }
        return startView;
    }
}
