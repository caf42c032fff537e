package com.games.west.ol.iap;

import com.games.west.ol.ActionHelper;
import com.games.west.ol.CardActivity;
import com.melrolio.iap.IapProduct;
import com.melrolio.util.IoUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapManager
{
    public static void queryProducts()
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("Platform", "91");
        }
        catch (JSONException e)
        {
        }
        ActionHelper.sendAction(1721, params, new IapResponseCallback());
    }

    public static void sendProductList(boolean localizeOnly)
    {
        if (localizeOnly)
        {
            for (IapProduct product : IapProduct.getAll())
            {
                final JSONObject json = product.toJson();
                try
                {
                    json.put("PriceSymbol", product.getPriceSymbol());
                    json.put("Price", product.getPrice());
                    json.put("LocalTitle", product.getLocalTitle());
                    json.put("LocalDesc", product.getLocalDesc());
                }
                catch (JSONException ignored)
                {
                }
            }
        }

        JSONObject params = new JSONObject();
        final JSONArray products = new JSONArray();
        for (IapProduct product : IapProduct.getAll())
        {
            products.put(product.toJson());
        }

        try
        {
            params.put("ACTION_COM", 0);
            params.put("IAP", products);
        }
        catch (JSONException ignored)
        {
        }

        CardActivity.gameFramework.sendCommandWithJson(2005, params);
    }

    static void parseProducts(JSONObject result) throws JSONException
    {
        final Collection<JSONObject> jsonList = IoUtil.toJsonObjectList(result.getJSONArray("IAP"));
        final ArrayList<IapProduct> products = new ArrayList<IapProduct>();

        for (JSONObject productJson : jsonList)
        {
            final IapProduct product = new IapProduct();

            product.fromJson(productJson);

            product.setId(productJson.getInt("ID"));
            product.setItemKey(productJson.getString("ItemKey"));
            product.setCoin(productJson.getInt("Coin"));
            product.setPresentCoin(productJson.getInt("PresentCoin"));
            product.setTip(productJson.getString("Tip"));

            product.setName(productJson.getString("Name"));
            product.setEnDesc(productJson.getString("EnDesc"));
            product.setZhDesc(productJson.getString("ZhDesc"));

            product.setCost(productJson.getDouble("Cost"), "\uffe5");
            products.add(product);
        }

        IapProduct.setAll(products);
        CardActivity.instance.startPurchase();
    }

    static void scheduleRetry()
    {
        CardActivity.mainHandler.postDelayed(new IapRetryTask(), 1000);
    }
}
