/*
 * Loads the in-app purchase catalogue from the server and reports it to the game engine.
 * queryProducts sends action 1721 with a Platform parameter. Its callback then either schedules a
 * retry one second later or calls parseProducts, which replaces the shared IapProduct list and
 * starts the purchase flow. sendProductList serializes each product's extra JSON into command
 * 2005, optionally adding store-localized price and text first.
 */
package com.games.west.ol.iap;

import com.games.west.ol.ActionHelper;
import com.games.west.ol.CardActivity;
import com.melrolio.billing.IapProduct;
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
        // JSONObject.put throws only for a null key or a non-finite number, and neither can occur
        // with these constant values.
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
        // When true, store currency, price and localized title and description are first written
        // into each product's extra JSON. When false, the extras are sent as they are.
        if (localizeOnly)
        {
            for (IapProduct product : IapProduct.getItems())
            {
                final JSONObject json = product.getExtra();
                try
                {
                    json.put("PriceSymbol", product.getCurrency());
                    json.put("Price", product.getPrice());
                    json.put("LocalTitle", product.getLocalizedName());
                    json.put("LocalDesc", product.getLocalizedDescription());
                }
                catch (JSONException ignored)
                {
                }
            }
        }

        JSONObject params = new JSONObject();
        // One array entry per product, in getItems order; an empty product list sends an empty
        // array.
        final JSONArray products = new JSONArray();
        for (IapProduct product : IapProduct.getItems())
        {
            products.put(product.getExtra());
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

    /**
     * Throws on the first product that lacks a required field, before setItems, so the stored list
     * and the purchase flow stay unchanged.
     */
    static void parseProducts(JSONObject result) throws JSONException
    {
        final Collection<JSONObject> jsonList = IoUtil.toJsonObjectList(result.getJSONArray("IAP"));
        final ArrayList<IapProduct> products = new ArrayList<IapProduct>();

        for (JSONObject productJson : jsonList)
        {
            final IapProduct product = new IapProduct();

            // The raw server JSON is kept as the product's extra, and sendProductList sends it
            // back later.
            product.setExtra(productJson);

            product.setType(productJson.getInt("ID"));
            product.setSku(productJson.getString("ItemKey"));
            product.setCount(productJson.getInt("Coin"));
            product.setPresentCount(productJson.getInt("PresentCoin"));
            product.setExtInfo(productJson.getString("Tip"));

            product.setName(productJson.getString("Name"));
            product.setDescription(productJson.getString("EnDesc"));
            product.setLocalDescription(productJson.getString("ZhDesc"));

            // Cost is paired with a fixed currency symbol rather than a store-supplied one.
            product.setPrice(productJson.getDouble("Cost"), "\uffe5");
            products.add(product);
        }

        IapProduct.setItems(products);
        // Purchase starts only after the new list is stored, so the purchase flow sees the fresh
        // products.
        CardActivity.instance.startPurchase();
    }

    static void scheduleRetry()
    {
        // Re-queries one second later on the main handler; each failure schedules another try, and
        // no retry count is kept here.
        CardActivity.mainHandler.postDelayed(new IapRetryTask(), 1000);
    }
}
