/*
 * Builds one form-encoded request per server action, posts it on a fresh background thread and
 * hands the reply to a listener callback chosen by that action. Each public method joins the
 * shared fields from getHeaderParams with its own fields. It then calls ExecuteAction with an
 * endpoint path, a RequestMethod tag and optional request data. ExecuteAction runs executePost
 * against the configured server URL, and HandleResult uses the tag to pick the listener method and
 * passes the request data back to it. Call setResultListener before starting requests, because
 * HandleResult skips every callback while no listener is set.
 */
package com.caltavex.android.apps.client;

import android.os.Build;

import com.google.gson.Gson;
import com.caltavex.android.apps.general.Config;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.MbsListener;
import com.caltavex.android.apps.model.CreditStoreItemPurchase;
import com.caltavex.android.apps.model.PuzzleHeader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class MbsClient extends MbsBase {

    /**
     * Written by setResultListener on the caller's thread and read on each request's worker
     * thread; while it is null, HandleResult skips all callbacks.
     */
    private MbsListener clientListener;

    /**
     * Tags each request so that HandleResult can choose the callback and the type to cast the
     * request data to. GetItemForStock and GetItemForUserData post to the same endpoint and differ
     * only in this tag.
     */
    private enum RequestMethod {
        RegisterDevice,
        GetUserData,
        GetUserItems,
        GetStoreItems,
        GetFreeStock,
        GetStock,
        BuyItem,
        GetCreditStoreItems,
        GetCreditRewardItems,
        ClaimReward,
        BuyCreditsForAndroid,
        GetItemForStock,
        GetItemForUserData,
        RegisterUser,
        UpdateItemState,
        RedeemVoucher,
        GetAchievements,
        GetUserAchievements,
        AddAchievement,
        GetGlobalAveragesPerLevel,
        CheckUserLogSync,
        SendUserLog,
        GetWeeklyPuzzleDate,
        GetWeeklyPuzzle
    }

    public MbsClient() {
    }

    public void setResultListener(MbsListener resultListener) {
        this.clientListener = resultListener;
    }

    public void RegisterDevice(Locale locale) {
        String params = getHeaderParams();

        // Builds a language-country tag: new Locale("nl", "BE") gives "nl-BE", and a locale
        // without a country gives "nl-".
        params += "&locale=" + locale.getLanguage().toLowerCase() + "-" + locale.getCountry().toUpperCase();
        ExecuteAction("/App/RegisterDevice", params, RequestMethod.RegisterDevice, null);
    }

    public void GetUserData() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetUserData", params, RequestMethod.GetUserData, null);
    }

    public void CheckUserLogSync() {
        String params = getHeaderParams();
        ExecuteAction("/App/CheckUserLogSync", params, RequestMethod.CheckUserLogSync, null);
    }

    public void SendUserLog(String encryptedLog) {
        String params = getHeaderParams();
        // For example, the value ab"c becomes the JSON text "ab\"c", which encodes to
        // %22ab%5C%22c%22.
        Gson gson = new Gson();
        // The log is sent as a JSON string literal, quotes and escapes included, then URL-encoded.
        params += "&logData=" + encodeParam(gson.toJson(encryptedLog, String.class));
        ExecuteAction("/App/SendUserLog", params, RequestMethod.SendUserLog, null);
    }

    public void RedeemVoucher(String voucherCode) {
        String params = getHeaderParams() + "&voucherCode=" + voucherCode;
        ExecuteAction("/App/RedeemVoucher", params, RequestMethod.RedeemVoucher, null);
    }

    public void GetUserItems() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetUserItems", params, RequestMethod.GetUserItems, null);
    }

    public void GetStoreItems() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetStoreItems", params, RequestMethod.GetStoreItems, null);
    }

    public void GetCreditStoreItems() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetCreditStoreItems", params, RequestMethod.GetCreditStoreItems, null);
    }
    
    public void GetCreditRewardItems() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetCreditRewardItems", params, RequestMethod.GetCreditRewardItems, null);
    }

    public void ClaimReward(int creditRewardItemId) {
        String params = getHeaderParams() + "&creditRewardItemId=" + creditRewardItemId;
        ExecuteAction("/App/ClaimReward", params, RequestMethod.ClaimReward, null);
    }
    
    public void BuyItem(int itemTypeId) {
        String params = getHeaderParams() + "&itemId=" + itemTypeId;
        // The item type id is boxed as the request data, so BuyItemResult learns which item the
        // reply belongs to; the server receives it as itemId.
        ExecuteAction("/App/BuyItem", params, RequestMethod.BuyItem, itemTypeId);
    }

    /**
     * The state is sent lowercased, so a state printing as Finished is sent as finished. The
     * finish date and duration go in as their string forms, and the item itself is handed back to
     * UpdateItemStateResult.
     */
    public void UpdateItemState(PuzzleHeader item) {
        String params = getHeaderParams()
                + "&itemId=" + item.getPuzzleId()
                + "&newState=" + item.getPuzzleState().toString().toLowerCase()
                + "&finishdate=" + item.getFinishDate()
                + "&duration=" + item.getTimePlayedInSeconds();
        ExecuteAction("/App/UpdateItemState", params, RequestMethod.UpdateItemState, item);
    }

    public void BuyCreditStoreItem(CreditStoreItemPurchase creditStoreItemPurchase) {
        String params = null;
        try {
            // Receipt, signature and price are URL-encoded so that characters such as '+', '/' or
            // '=' survive form parsing. A null in any of them makes URLEncoder throw
            // NullPointerException to the caller before any thread starts.
            params = getHeaderParams() + "&creditStoreItemId=" + creditStoreItemPurchase.getCreditStoreItemId()
                    + "&storeReceipt=" + URLEncoder.encode(creditStoreItemPurchase.getValidationReceipt(), "UTF-8")
                    + "&signature=" + URLEncoder.encode(creditStoreItemPurchase.getSignature(), "UTF-8")
                    + "&price=" + URLEncoder.encode(creditStoreItemPurchase.price, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding failed, params stays null; executePost then fails and returns null, and the
        // listener receives RequestFailed(null).
        ExecuteAction("/App/BuyCreditsForAndroid ", params, RequestMethod.BuyCreditsForAndroid, creditStoreItemPurchase);
    }

    public void GetFreeStock(int itemTypeId) {
        String params = getHeaderParams() + "&itemTypeId=" + itemTypeId;
        ExecuteAction("/App/GetFreeStock", params, RequestMethod.GetFreeStock, itemTypeId);
    }

    public void GetStock(int itemTypeId) {
        // A maxItems of -1 makes the overload below leave out the maxItems field.
        GetStock(itemTypeId, -1);
    }
    
    public void GetStock(int itemTypeId, int maxItems) {
        String params = getHeaderParams() + "&itemTypeId=" + itemTypeId;
        
        // Only positive limits are sent; zero or a negative value sends no maxItems field at all.
        if (maxItems > 0) {
        	params += "&maxItems=" + maxItems;
        }
        
        ExecuteAction("/App/GetStock", params, RequestMethod.GetStock, itemTypeId);
    }

    public void GetItemForStock(int itemId, String itemKey) {
        String params = getHeaderParams() + "&itemId=" + itemId + "&itemKey=" + itemKey;
        ExecuteAction("/App/GetItem", params, RequestMethod.GetItemForStock, null);
    }
    
    public void GetItemForUserData(int itemId, String itemKey) {
    	String params = getHeaderParams() + "&itemId=" + itemId + "&itemKey=" + itemKey;
    	ExecuteAction("/App/GetItem", params, RequestMethod.GetItemForUserData, null);
    }

    public void RegisterUser(String email, boolean allowNewsLetter) {
        // The email is URL-encoded so that '+' and '&' arrive intact.
        String params = getHeaderParams() + "&email=" + encodeParam(email) + "&allowNewsLetter=" + (allowNewsLetter ? "true" : "false");
        ExecuteAction("/App/RegisterUser", params, RequestMethod.RegisterUser, null);
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public void GetAchievements() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetAchievements", params, RequestMethod.GetAchievements, null);
    }

    public void GetUserAchievements() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetUserAchievements", params, RequestMethod.GetUserAchievements, null);
    }

    public void AddAchievement(int achievementId) {
        String params = getHeaderParams() + "&achievementId=" + achievementId;
        ExecuteAction("/App/AddAchievement", params, RequestMethod.AddAchievement, null);
    }

    public void GetGlobalGameAveragesPerLevel() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetGlobalGameAveragesPerLevel", params, RequestMethod.GetGlobalAveragesPerLevel, null);
    }

    public void GetWeeklyPuzzleDate() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetNextFreePuzzleDate", params, RequestMethod.GetWeeklyPuzzleDate, null);
    }

    public void GetWeeklyPuzzle() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetCurrentFreePuzzle", params, RequestMethod.GetWeeklyPuzzle, null);
    }

    /**
     * Runs on the request's worker thread, so every callback arrives off the Android main thread.
     * A null response, which executePost returns on any failure, becomes RequestFailed(null).
     * Replies to AddAchievement and SendUserLog trigger no callback. Each cast on requestData
     * holds because each tag is paired only with the type that its public method passes.
     */
    private void HandleResult(String response, RequestMethod requestMethod, Object requestData) {
        if (clientListener != null) {
            if (response != null) {
                if (requestMethod == RequestMethod.RegisterDevice) {
                    clientListener.DeviceIdReceived(response);
                } else if (requestMethod == RequestMethod.GetUserData) {
                    clientListener.UserDataReceived(response);
                } else if (requestMethod == RequestMethod.GetUserItems) {
                    clientListener.UserItemsReceived(response);
                } else if (requestMethod == RequestMethod.GetStoreItems) {
                    clientListener.StoreItemsReceived(response);
                } else if (requestMethod == RequestMethod.GetFreeStock) {
                    clientListener.FreeStockReceived(response, (Integer)requestData);
                } else if (requestMethod == RequestMethod.GetStock) {
                    clientListener.StockReceived(response, (Integer)requestData);
                } else if (requestMethod == RequestMethod.BuyItem) {
                    clientListener.BuyItemResult(response, (Integer)requestData);
                } else if (requestMethod == RequestMethod.GetCreditStoreItems) {
                    clientListener.CreditStoreItemsReceived(response);
                } else if (requestMethod == RequestMethod.GetCreditRewardItems) {
                    clientListener.CreditRewardItemsReceived(response);
                } else if (requestMethod == RequestMethod.BuyCreditsForAndroid) {
                    clientListener.BuyCreditsResult(response, (CreditStoreItemPurchase)requestData);
                } else if (requestMethod == RequestMethod.GetItemForStock) {
                    clientListener.GetItemForStockResult(response);
                } else if (requestMethod == RequestMethod.RegisterUser) {
                    clientListener.RegisterUserResult(response);
                } else if (requestMethod == RequestMethod.GetItemForUserData) {
                    clientListener.GetItemForUserDataResult(response);
                } else if (requestMethod == RequestMethod.RedeemVoucher) {
                    clientListener.VoucherRedeemed(response);
                } else if (requestMethod == RequestMethod.UpdateItemState) {
                    clientListener.UpdateItemStateResult(response, (PuzzleHeader)requestData);
                } else if (requestMethod == RequestMethod.GetAchievements) {
                    clientListener.AchievementsReceived(response);
                } else if (requestMethod == RequestMethod.GetUserAchievements) {
                    clientListener.UserAchievementsReceived(response);
                } else if (requestMethod == RequestMethod.ClaimReward) {
                    clientListener.ClaimRewardReceived(response);
                } else if (requestMethod == RequestMethod.AddAchievement) {
                } else if (requestMethod == RequestMethod.GetGlobalAveragesPerLevel) {
                    clientListener.GetGlobalAveragesPerLevelResult(response);
                } else if (requestMethod == RequestMethod.CheckUserLogSync) {
                    clientListener.ShouldSyncUserLog(response);
                } else if (requestMethod == RequestMethod.SendUserLog) {
                } else if (requestMethod == RequestMethod.GetWeeklyPuzzle) {
                    clientListener.GetWeeklyPuzzleResult(response);
                } else if (requestMethod == RequestMethod.GetWeeklyPuzzleDate) {
                    clientListener.GetWeeklyPuzzleDateResult(response);
                }
            } else {
                clientListener.RequestFailed(null);
            }
        }
    }

    /**
     * Each call starts its own thread, so concurrent requests can finish and report in any order.
     * The server URL is read inside the thread when the request runs. An exception thrown by
     * HandleResult or by a listener callback is printed and reported through RequestFailed with
     * its message.
     */
    private void ExecuteAction(final String function, final String params, final RequestMethod requestMethod, final Object requestData) {
        Thread executeThread = new Thread(new Runnable() {
            public void run() {
                try {
                    String result = executePost(Config.getServerUrl() + function, params);
                    HandleResult(result, requestMethod, requestData);
                } catch (Exception e) {
                    e.printStackTrace();
                    clientListener.RequestFailed(e.getMessage());
                }
            }
        });
        executeThread.start();
    }

    private String getHeaderParams() {
        // Every request begins with these fields, and the values are joined exactly as they are.
        // For example, DeviceName carries Build.MODEL, and OS is "Android " followed by the
        // release string.
        String deviceId = Settings.getDeviceId();
        String osVersion = "Android " + Build.VERSION.RELEASE;
        return "AppId=" + Config.getAppId() + "&AppVersion=" + Config.getAppVersion() + "&DeviceName=" + Build.MODEL
                + "&OS=" + osVersion
                + "&devicekey=" + deviceId;
    }
}
