package fr.zenberel.modules.datahub.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder;
import fr.zenberel.modules.datahub.core.model.Feed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class DataHubManager extends AbstractManager {
  public interface Service {
    @GET
    Call<Feed> getFeed(@Url String url);
  }

  private final Service service = new ApiServiceBuilder().create(Service.class);

  public void getFeed(int strategy, String url, ApiCache.Callback<Feed> callback) {
    ApiCache.makeCall(service.getFeed(url), strategy, callback);
  }
}
