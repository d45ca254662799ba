/*
 * Obtains an access token and then sends API calls through it, by one of two flows chosen by
 * whether SdkConfig has a platform id: a refresh grant posted with the app id and secret, or a
 * platform grant posted with the platform id and n_key. Each send method collects or serializes
 * its parameters and hands a request callback to requestToken or requestPlatformToken. Those
 * methods answer at once from the TokenCache when it holds a token, and otherwise post to the
 * token endpoint through the shared HttpRequester. setTokenCache must be called before any
 * request, since both token methods read tokenCache first.
 */
package com.ixdetec.sop.api.auth;

import android.text.TextUtils;

import com.ixdetec.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.bqmmsdk.utils.SdkPreferences;
import com.ixdetec.sop.api.models.open.modelinfos.AccessToken;
import com.ixdetec.sop.api.models.open.modelinfos.ThirdPartyAccessToken;
import com.ixdetec.sop.util.StringDigest;
import com.ixdetec.sop.util.ParamSigner;
import com.ixdetec.sop.api.auth.support.json.JsonMapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenClient {
	 private String host;
	    private String version;
	    private String appId;
	    private String appSecret;

	    HttpRequester requester = HttpRequester.getInstance();

	    TokenCache tokenCache;
	    public AccessTokenClient(){
	        initConfig();
	    }

	    /**
	     * The app id is set twice; the server config's value is applied last, so it is the one
	     * kept.
	     */
	    private void initConfig(){
	        setAppId(SdkConfig.getAppId());
            setAppSecret(SdkConfig.getAppSecret());
            setHost(SdkConfig.getServerConfig().getHost());
            setVersion(SdkConfig.getServerConfig().getVersion());
            setAppId(SdkConfig.getServerConfig().getAppId());
	    }

	    public String getHost() {
	        return host;
	    }

	    public String getVersion() {
	        return version;
	    }

	    public void setAppId(String appId) {
	        this.appId = appId;
	    }

	    public void setHost(String host) {
	        this.host = host;
	    }

	    public void setVersion(String version) {
	        this.version = version;
	    }

	    public void setAppSecret(String appSecret) {
	        this.appSecret = appSecret;
	    }

	    public String getAppKey() {
	    	return SdkConfig.getAppKey();
	    }

	    public void setTokenCache(TokenCache tokenCache) {
	        this.tokenCache = tokenCache;
	    }

	    /**
	     * The signed text joins host and version with no separator, unlike the request URLs, then
	     * adds the path and the query built from params. For example, host "h", version "v1" and
	     * path "/x" give "hv1/x" followed by the query, and the digest of that text is
	     * upper-cased.
	     */
	    protected String signRequest(String url, Map<String, String> params) {
	        String text = getHost()+""+getVersion()+url+ParamSigner.buildQuery(params, true);
	        return StringDigest.digest(text).toUpperCase();
	    }

	    /**
	     * A non-null cached token is passed straight to onSuccess with no network call. Otherwise
	     * the refresh grant is posted, and RefreshTokenHandler, given this client, reports to
	     * callback. An exception thrown while building or posting the request goes to onFailure.
	     */
	    public void requestToken(final TokenCallback callback) {
	    	final String latestToken = tokenCache.getToken();
	        if(latestToken == null) {
	            try {
	                //请求access token
	                String url = getHost()+"/"+getVersion()+"/token";
	                Map<String, String> params = new HashMap<String, String>();
	                params.put("grant_type","refresh");
	                params.put("appid", appId);
	                params.put("secret", appSecret);
	                requester.post(url, params, new RefreshTokenHandler(this, callback));
	            } catch (Exception e) {
	                e.printStackTrace();
	                callback.onFailure(e);
	            }

	        } else {
	            callback.onSuccess(latestToken);
	        }
	    }

	    public void requestPlatformToken(String platformId, String nKey, final PlatformTokenCallback callback) {
	    	final String latestToken = tokenCache.getToken();
        	// The cache is used only when both the token and the current appId are non-empty.
        	// appId is then replaced by the id saved in SdkPreferences before it is reported.
        	if (!TextUtils.isEmpty(latestToken) && !TextUtils.isEmpty(appId)) {
				appId = SdkPreferences.getInstance().getSavedAppId();
        		callback.onSuccess(latestToken, appId);
			}else {
				try {
					//请求access token
					String url = getHost()+"/"+getVersion()+"/token/platform";
					Map<String, String> params = new HashMap<String, String>();
					params.put("platform_id", platformId);
					params.put("n_key", nKey);

					requester.post(url, params, new PlatformTokenHandler(this, callback));
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure(e);
				}
			}

	    }

	    protected void sendGet(String path, ResponseCallback callback) {
	        Map<String, String> params = new HashMap<String, String>();
	        this.sendGetWithParams(path, params, callback);
	    }

	    /**
	     * An empty or absent platform id selects the refresh flow with UnsignedRequest. Any other
	     * value selects the platform flow with SignedRequest, and both carry the path and params.
	     */
	    protected void sendGetWithParams(String path, Map<String, String> params,
	                                     ResponseCallback callback) {
	    	if (TextUtils.isEmpty(SdkConfig.getPlatformId())) {
	    		requestToken(new UnsignedRequest(this, params, path, callback));
			}else{
				requestPlatformToken(SdkConfig.getPlatformId(), SdkConfig.getNKey(), new SignedRequest(this, params, path, callback));
			}
	        
	    }

	    protected void sendPost(String path, Object data, ResponseCallback callback) {
	    try {
			Map<String, String> params = new HashMap<String, String>();
			this.sendPostWithParams(path, data, params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    }

	    /**
	     * Any failure in JSON conversion or sending is only printed, so callback is not called in
	     * that case.
	     */
	    protected void sendPostWithParams(String path, Object data,
	                                      Map<String, String> requestParams, ResponseCallback callback) {
	    	 try {
	    		 String json = JsonMapper.toJson(data);
		            this.sendSigned(path, json, requestParams, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
	       
	    }

	    protected void sendSigned(String path, String data, Map<String, String> params,
	                              ResponseCallback callback) {
	    	if (TextUtils.isEmpty(SdkConfig.getPlatformId())) {
	    		requestToken(new UnsignedTypedRequest(this, params, path, data, callback));
			}else{
				requestPlatformToken(SdkConfig.getPlatformId(), SdkConfig.getNKey(), new SignedTypedRequest(this, params, path, data,
		                callback));
			}
	        
	    }

	    /**
	     * Returns null when the response has no "data" key or its value is JSON null. A present
	     * data object that lacks access_token or expires_in throws JSONException.
	     */
	    final AccessToken parseAccessToken(String json) throws JSONException {
	        JSONObject result = new JSONObject(json);
	        JSONObject data = null;
	        if(result.isNull("data")) {
	            
	        } else {
	            data = result.getJSONObject("data");
	        }
	        
	        AccessToken token = null;
	        if (data != null) {
	            token =  new AccessToken();
	            token.setAccessToken(data.getString("access_token"));
	            token.setExpiresIn(data.getInt("expires_in"));
	        }
	        return token;
	    }
	    /**
	     * Follows the same rule as parseAccessToken, but app_id and app_secret are also required
	     * in data.
	     */
	    final ThirdPartyAccessToken parseThirdPartyAccessToken(String json) throws JSONException {
	        JSONObject result = new JSONObject(json);
	        JSONObject data = null;
	        if(result.isNull("data")) {

	        } else {
	            data = result.getJSONObject("data");
	        }

	        ThirdPartyAccessToken token = null;
	        if (data != null) {
	            token =  new ThirdPartyAccessToken();
	            token.setAccessToken(data.getString("access_token"));
	            token.setExpiresIn(data.getInt("expires_in"));
	            token.setAppId(data.getString("app_id"));
	            token.setAppSecret(data.getString("app_secret"));
	        }
	        return token;
	    }
}
