/*
 * Fetches the list of the family's apps from the apps URL in its AppSwitchConfiguration, through a
 * Retrofit interface that takes the full URL on each call. Both methods build the same request,
 * one to run through ApiCache and one to look up its cached answer.
 */
package fr.zenberel.modules.appswitch.core;

import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class AppSwitchManager extends AbstractManager {
  public interface Api {
    @GET
    Call<List<AppVersion>> getApps(@Url String url);
  }

  private final AppSwitchConfiguration configuration;
  private final Api api = new ApiServiceBuilder().create(Api.class);

  public AppSwitchManager(AppSwitchConfiguration configuration) {
    this.configuration = configuration;
  }

  public void getApps(int strategy, ApiCache.Callback<List<AppVersion>> callback) {
    // strategy is a CacheStrategy value or a positive age in seconds, and callback may be null
    // when only the refresh matters.
    ApiCache.makeCall(api.getApps(configuration.getAppsUrl()), strategy, callback);
  }

  /** The last list the server gave, or null when none is cached. */
  public List<AppVersion> getAppsFromCache() {
    return ApiCache.getCachedResponse(api.getApps(configuration.getAppsUrl()));
  }
}
