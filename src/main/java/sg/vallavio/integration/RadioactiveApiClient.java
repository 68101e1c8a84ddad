/*
 * Wraps three REST backends (a main content API, an Obleno configuration API and a songs API)
 * behind typed methods that each fetch one resource and pass the decoded result through a filter
 * before returning it. The first constructor builds one Retrofit adapter per backend, each with
 * its own Gson and its own OkHttp disk cache folder; the second takes ready-made interface
 * implementations instead. Synchronous methods go through getObjectFromCall, which clones the
 * Retrofit Call, runs it on the calling thread and returns its body, with IOException rewrapped as
 * RadioactiveApiException. Observable methods defer the request until subscription and apply the
 * same kind of filter with map. The only state is the three interface implementations and the
 * filter instances, all set at construction.
 */
package sg.vallavio.integration;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.joda.time.LocalDateTime;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import sg.vallavio.common.data.OblenoZones;
import sg.vallavio.config.OblenoZonesJsonMarshaller;
import sg.vallavio.config.DJsJsonMarshaller;
import sg.vallavio.config.EventJsonMarshaller;
import sg.vallavio.config.FeedsJsonMarshaller;
import sg.vallavio.config.GsonListJsonMarshaller;
import sg.vallavio.config.LastModifiedEpochData;
import sg.vallavio.config.LocalDateTimeDeserializer;
import sg.vallavio.config.NotificationChannel;
import sg.vallavio.config.PhotoAlbumJsonMarshaller;
import sg.vallavio.config.PlaylistItemJsonMarshaller;
import sg.vallavio.config.PlaylistJsonMarshaller;
import sg.vallavio.config.PlayoutHistoryItem;
import sg.vallavio.config.PlayoutHistoryMarshaller;
import sg.vallavio.config.PrayerInfoJsonMarshaller;
import sg.vallavio.config.ProgrammeJsonMarshaller;
import sg.vallavio.config.StationJsonMarshaller;
import sg.vallavio.config.VideoPlaylistJsonMarshaller;
import sg.vallavio.config.calltoprayer.PrayerInfo;
import sg.vallavio.config.djs.DJ;
import sg.vallavio.config.events.Event;
import sg.vallavio.config.news.Feed;
import sg.vallavio.config.partnercontacts.PartnerContact;
import sg.vallavio.config.photos.PhotoAlbum;
import sg.vallavio.config.playlists.Playlist;
import sg.vallavio.config.product.Product;
import sg.vallavio.config.programmes.Programme;
import sg.vallavio.config.stations.Station;
import sg.vallavio.config.videos.VideoPlaylist;

public class RadioactiveApiClient {

    /**
     * The Context constructor builds these with Retrofit, or the injecting constructor supplies
     * them; they are final, so every method reads the same instances for the client's lifetime.
     */
    private final RadioactiveApi api;
    private final RadioactiveOblenoApi oblenoApi;
    private final RadioactiveSongsApi songsApi;

    /**
     * Shared by getStationsForProduct and getStationsForProductObservable, so both paths apply one
     * instance: called directly via call in the synchronous method and passed to Observable.map in
     * the other.
     */
    private ValidItemsFilter<Station> validStationsFilter = new ValidItemsFilter();
    /**
     * NullIfInvalid is applied to single-object responses (Product, OblenoZones, a
     * PartnerContact), while ValidItemsFilter is applied to list responses; whatever call returns
     * is exactly what the public method returns.
     */
    private NullIfInvalid<Product> validProductFilter = new NullIfInvalid();
    private NullIfInvalid<OblenoZones> validOblenoZonesFilter = new NullIfInvalid();
    private ValidItemsFilter<Feed> validFeedsFilter = new ValidItemsFilter();
    /**
     * Used only by the playout-history Observable; the synchronous getPlayoutHistoryForStation
     * builds its own ValidItemsFilter instead.
     */
    private ValidItemsFilter<PlayoutHistoryItem> validPlayoutHistoryItemFilter = new ValidItemsFilter();

    /**
     * Each backend gets its own Retrofit adapter and Gson. The main API and the songs API register
     * LocalDateTime parsing, while the Obleno API registers the OblenoZones deserializer
     * instead.
     */
    public RadioactiveApiClient(URL apiUrl, URL oblenoUrl, URL songsApiUrl, Context context) {
        // All three adapters get the common list marshallers plus the pair passed here; the cache
        // names "api", "obleno" and "songs" give each backend its own cache folder.
        api = createRestAdapter(apiUrl, context, "api",
                new Pair(LocalDateTime.class, new LocalDateTimeDeserializer())
        ).create(RadioactiveApi.class);

        // Only this adapter can decode OblenoZones through OblenoZonesDeserializer, which is why
        // every OblenoZones call goes through oblenoApi.
        oblenoApi = createRestAdapter(oblenoUrl, context, "obleno",
                new Pair(OblenoZones.class, new OblenoZonesDeserializer())
        ).create(RadioactiveOblenoApi.class);

        songsApi = createRestAdapter(songsApiUrl, context, "songs",
                new Pair(LocalDateTime.class, new LocalDateTimeDeserializer())
        ).create(RadioactiveSongsApi.class);
    }

    /**
     * No Context, cache or Retrofit setup happens here; the filter fields are still set by their
     * initializers, so results from the supplied implementations get the same filters and
     * getObjectFromCall checks.
     */
    public RadioactiveApiClient(RadioactiveApi api, RadioactiveOblenoApi oblenoApi,
                                RadioactiveSongsApi songsApi) {
        this.api = api;
        this.oblenoApi = oblenoApi;
        this.songsApi = songsApi;
    }

    /**
     * Runs on the calling thread, since getObjectFromCall blocks until the HTTP exchange ends. An
     * I/O failure becomes RadioactiveApiException, and a null Call or null Response raises it
     * directly from getObjectFromCall. An HTTP error status does not throw here: the body is then
     * null and that null is handed to the filter.
     */
    public List<Station> getStationsForProduct(String productId) throws RadioactiveApiException {
        try {
            return validStationsFilter.call(getObjectFromCall(api.getStationsForProduct(productId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    /**
     * Nothing is sent until subscription; the Rx adapter then reports an HTTP error status or I/O
     * failure through onError instead of throwing, and a successful list goes through the same
     * validStationsFilter as the synchronous call.
     */
    public Observable<List<Station>> getStationsForProductObservable(String productId) {
        return api.getStationsForProductObservable(productId).map(validStationsFilter);
    }

    public List<Feed> getFeedsForProduct(String productId) throws RadioactiveApiException {
        try {
            return validFeedsFilter.call(getObjectFromCall(api.getFeedsForProduct(productId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public Observable<List<Feed>> getFeedsForProductObservable(String productId) {
        return api.getFeedsForProductObservable(productId).map(validFeedsFilter);
    }

    public List<Feed> getFeedsForStation(String stationId) throws RadioactiveApiException {
        try {
            return validFeedsFilter.call(getObjectFromCall(api.getFeedsForStation(stationId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    /**
     * From here on most methods build a new filter on each call instead of reusing a field; the
     * fetch-clone-execute-filter path is otherwise the same as getStationsForProduct.
     */
    public List<DJ> getDJsForStation(String stationId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<DJ>().call(getObjectFromCall(api.getDjsForStation(stationId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public List<Event> getEventsForStation(String stationId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<Event>().call(getObjectFromCall(api.getEventsForStation(stationId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public List<NotificationChannel> getNotificationChannelsForStation(String stationId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<NotificationChannel>().call(getObjectFromCall(api.getNotificationChannelsForStation(stationId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public List<VideoPlaylist> getVideoPlaylistForStation(String stationId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<VideoPlaylist>().call(getObjectFromCall(api.getVideoPlaylistsForStation(stationId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public List<Playlist> getPlaylistForStation(String stationId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<Playlist>().call(getObjectFromCall(api.getPlaylistsForStation(stationId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public List<PartnerContact> getPartnerContactForStation(String stationId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<PartnerContact>().call(getObjectFromCall(api.getPartnerContactForStation(stationId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public List<Programme> getProgrammesForStation(String stationId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<Programme>().call(getObjectFromCall(api.getProgrammesForStation(stationId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public List<PhotoAlbum> getPhotoAlbumsForStation(String stationId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<PhotoAlbum>().call(getObjectFromCall(api.getPhotoAlbumForStation(stationId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public List<NotificationChannel> getNotificationChannelsForProduct(String productId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<NotificationChannel>().call(getObjectFromCall(api.getNotificationChannelsForProduct(productId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public List<VideoPlaylist> getVideoPlaylistForProduct(String productId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<VideoPlaylist>().call(getObjectFromCall(api.getVideoPlaylistsForProduct(productId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public List<Event> getEventsForProduct(String productId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<Event>().call(getObjectFromCall(api.getEventsForProduct(productId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public List<PartnerContact> getPartnerContactForProduct(String productId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<PartnerContact>().call(getObjectFromCall(api.getPartnerContactForProduct(productId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    /**
     * This and its Observable form are the only calls that go to songsApi, with its own base URL
     * and cache folder; stationId travels as a query parameter, not a path segment.
     */
    public List<PlayoutHistoryItem> getPlayoutHistoryForStation(String stationId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<PlayoutHistoryItem>().call(getObjectFromCall(songsApi.getPlayoutHistoryForStation(stationId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    /**
     * Single-object call: language is sent as the lan query parameter, and the decoded
     * PartnerContact goes through a fresh NullIfInvalid rather than a list filter.
     */
    public PartnerContact getPartnerContactByIdAndLanguage(String id, String language) throws RadioactiveApiException {
        try {
            return new NullIfInvalid<PartnerContact>().call(getObjectFromCall(api.getPartnerContactByIdAndLanguage(id, language)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    /**
     * Unlike the synchronous playout-history method, this one reuses the
     * validPlayoutHistoryItemFilter field for every subscription.
     */
    public Observable<List<PlayoutHistoryItem>> getPlayoutHistoryForStationObservable(String stationId) {
        return songsApi.getPlayoutHistoryForStationObservable(stationId).map(validPlayoutHistoryItemFilter);
    }

    /**
     * Lombok's SneakyThrows lets RadioactiveApiException leave without a throws clause, so callers
     * compile without a catch but must still expect that exception at run time.
     */
    @SneakyThrows
    public List<PrayerInfo> getPrayerInfoForStation(String stationId) {
        try {
            return new ValidItemsFilter<PrayerInfo>().call(getObjectFromCall(api.getPrayerInfosForStation(stationId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    /**
     * limit is sent unchanged as the limit query parameter, so zero or negative values reach the
     * server as given.
     */
    public List<LastModifiedEpochData> getLastModifiedEpochDataForOrg(String orgId, int limit) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<LastModifiedEpochData>().call(getObjectFromCall(api.getLastModifiedEpochDataForOrg(orgId, limit)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    /**
     * Observable form of the method above; orgId fills the org-id path segment and a new filter is
     * built for each call.
     */
    public Observable<List<LastModifiedEpochData>> getLastModifiedEpochDataForOrgObs(String orgId, int limit) {
        return api.getLastModifiedEpochDataForOrgObs(orgId, limit).map(new ValidItemsFilter<LastModifiedEpochData>());
    }

    /**
     * Uses the shared validProductFilter; getProductObservable passes the same instance to map.
     */
    public Product getProduct(String productId) throws RadioactiveApiException {
        try {
            return validProductFilter.call(getObjectFromCall(api.getProduct(productId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public Observable<Product> getProductObservable(String productId) {
        return api.getProductObservable(productId).map(validProductFilter);
    }

    public List<PhotoAlbum> getPhotoAlbumsForProduct(String productId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<PhotoAlbum>().call(getObjectFromCall(api.getPhotoAlbumsForProduct(productId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    public List<Playlist> getPlaylistForProduct(String productId) throws RadioactiveApiException {
        try {
            return new ValidItemsFilter<Playlist>().call(getObjectFromCall(api.getPlaylistsForProduct(productId)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    /**
     * Goes to the Obleno backend, whose Gson decodes OblenoZones with OblenoZonesDeserializer;
     * agency is sent as the url query parameter. SneakyThrows works here as on
     * getPrayerInfoForStation.
     */
    @SneakyThrows
    public OblenoZones getOblenoZones(String agency) {
        try {
            return validOblenoZonesFilter.call(getObjectFromCall(oblenoApi.getOblenoZones(agency)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    /**
     * This uses the AOD configurations endpoint but the same filter and unchecked rethrow as
     * getOblenoZones.
     */
    @SneakyThrows
    public OblenoZones getAODOblenoZones(String agency) {
        try {
            return validOblenoZonesFilter.call(getObjectFromCall(oblenoApi.getAODOblenoZones(agency)));
        } catch (IOException e) {
            throw new RadioactiveApiException(e);
        }
    }

    /**
     * Only the /configurations endpoint has an Observable form; the AOD endpoint is reachable only
     * through the synchronous getAODOblenoZones.
     */
    public Observable<OblenoZones> getOblenoZonesObservable(String agency) {
        return oblenoApi.getOblenoZonesObservable(agency).map(validOblenoZonesFilter);
    }

    /**
     * Gson hands over an already-parsed tree, but it is turned back into a JSON string so the
     * existing OblenoZonesJsonMarshaller can parse it from text.
     */
    private class OblenoZonesDeserializer implements JsonDeserializer<OblenoZones> {

        /**
         * A new OblenoZonesJsonMarshaller is made for each value, and typeOfT and context are not
         * used, so everything inside OblenoZones is decoded by the marshaller alone, not by the
         * adapters registered with Gson.
         */
        @Override
        public OblenoZones deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return new OblenoZonesJsonMarshaller().fromJson(json.toString());
        }
    }

    /**
     * Callers get the Retrofit interface itself, so anything fetched through it skips the filters
     * and the clone and null checks applied by this class's methods.
     */
    public RadioactiveApi getRawApi() {
        return api;
    }

    /**
     * Retrofit generates the implementation from these annotations. Each path starts with "/",
     * which in Retrofit 2 keeps only the scheme, host and port of the base URL and drops any path
     * it has.
     */
    public interface RadioactiveApi {

        // fetches content of the given type by id and language
        @GET("/{contentType}/{id}")
        <T> Call<List<T>> getContentTypeByIdAndLan(@Path("contentType") String contentType, @Path("id") String id, @Query("lan") String lan);

        // fetches stations belonging to a product (1)
        @GET("/products/{id}/stations")
        Call<List<Station>> getStationsForProduct(@Path("id") String productId);

        /**
         * Same endpoint as the Call method above; the Observable return type alone makes Retrofit
         * route it through RxJavaCallAdapterFactory.
         */
        @GET("/products/{id}/stations")
        Observable<List<Station>> getStationsForProductObservable(@Path("id") String productId);

        // fetches djs belonging to a station (2)
        @GET("/stations/{id}/djs")
        Call<List<DJ>> getDjsForStation(@Path("id") String stationId);

        // fetches audio playlists belonging to a station (3)
        @GET("/stations/{id}/audioplaylists")
        Call<List<Playlist>> getPlaylistsForStation(@Path("id") String stationId);

        // fetches videoplaylists belonging to a station (4)
        @GET("/stations/{id}/videoplaylists")
        Call<List<VideoPlaylist>> getVideoPlaylistsForStation(@Path("id") String stationId);

        // fetches feeds belonging to a station (5)
        @GET("/stations/{id}/feeds")
        Call<List<Feed>> getFeedsForStation(@Path("id") String stationId);

        // fetches notificationchannels belonging to a station (6)
        @GET("/stations/{id}/notificationchannels")
        Call<List<NotificationChannel>> getNotificationChannelsForStation(@Path("id") String stationId);

        // fetches partnercontacts belonging to a station (7)
        @GET("/stations/{id}/partnercontacts")
        Call<List<PartnerContact>> getPartnerContactForStation(@Path("id") String stationId);

        // fetches events belonging to a station (8)
        @GET("/stations/{id}/events")
        Call<List<Event>> getEventsForStation(@Path("id") String stationId);

        // fetches programmes belonging to a station (9)
        @GET("/stations/{id}/programmes")
        Call<List<Programme>> getProgrammesForStation(@Path("id") String stationId);

        // fetches photoAlbums belonging to a station (10)
        @GET("/stations/{id}/photoalbums")
        Call<List<PhotoAlbum>> getPhotoAlbumForStation(@Path("id") String stationId);

        /**
         * Returns one object, not a list, so the client applies NullIfInvalid instead of
         * ValidItemsFilter to it.
         */
        @GET("/products/{id}")
        Call<Product> getProduct(@Path("id") String productId);

        @GET("/products/{id}")
        Observable<Product> getProductObservable(@Path("id") String productId);

        // fetches photoAlbums belonging to a product
        @GET("/products/{id}/photoalbums")
        Call<List<PhotoAlbum>> getPhotoAlbumsForProduct(@Path("id") String productId);

        // fetches audioPlaylists belonging to a product
        @GET("/products/{id}/audioplaylists")
        Call<List<Playlist>> getPlaylistsForProduct(@Path("id") String productId);

        // fetches videoPlaylists belonging to a product
        @GET("/products/{id}/videoplaylists")
        Call<List<VideoPlaylist>> getVideoPlaylistsForProduct(@Path("id") String productId);

        // fetches feeds belonging to a product
        @GET("/products/{id}/feeds")
        Call<List<Feed>> getFeedsForProduct(@Path("id") String productId);

        @GET("/products/{id}/feeds")
        Observable<List<Feed>> getFeedsForProductObservable(@Path("id") String productId);

        // fetches notificationchannels belonging to a product
        @GET("/products/{id}/notificationchannels")
        Call<List<NotificationChannel>> getNotificationChannelsForProduct(@Path("id") String productId);

        // fetches partnercontacts belonging to a product
        @GET("/products/{id}/partnercontacts")
        Call<List<PartnerContact>> getPartnerContactForProduct(@Path("id") String productId);

        // fetches events belonging to a product
        @GET("/products/{id}/events")
        Call<List<Event>> getEventsForProduct(@Path("id") String productId);

        // fetches prayer times for a given station
        @GET("/stations/{id}/prayertimes")
        Call<List<PrayerInfo>> getPrayerInfosForStation(@Path("id") String stationId);

        // fetches partnercontact
        @GET("/partnercontacts/{id}")
        Call<PartnerContact> getPartnerContactByIdAndLanguage(@Path("id") String id, @Query("lan") String lan);

        //fetches last modified information of all items for an given org
        @GET("/{org-id}/modified")
        Call<List<LastModifiedEpochData>> getLastModifiedEpochDataForOrg(@Path("org-id") String orgId, @Query("limit") int limit);

        //fetches last modified information of all items for an given org asynchronously
        @GET("/{org-id}/modified")
        Observable<List<LastModifiedEpochData>> getLastModifiedEpochDataForOrgObs(@Path("org-id") String orgId, @Query("limit") int limit);
    }

    /**
     * Every method sends the agency value as the url query parameter; the first two share
     * /configurations, and the AOD method uses its own path under /v2.
     */
    public interface RadioactiveOblenoApi {
        @GET("/configurations")
        Call<OblenoZones> getOblenoZones(@Query("url") String url);

        @GET("/configurations")
        Observable<OblenoZones> getOblenoZonesObservable(@Query("url") String url);

        @GET("/v2/aod/configurations")
        Call<OblenoZones> getAODOblenoZones(@Query("url") String url);
    }

    /**
     * Bound to the songs base URL; both methods hit /playouthistory and differ only in return
     * type, which picks the call adapter.
     */
    public interface RadioactiveSongsApi {
        @GET("/playouthistory")
        Call<List<PlayoutHistoryItem>> getPlayoutHistoryForStation(@Query("stationId") String stationId);

        @GET("/playouthistory")
        Observable<List<PlayoutHistoryItem>> getPlayoutHistoryForStationObservable(@Query("stationId") String stationId);
    }

    /**
     * Builds a fresh list on every call, which matters because createRestAdapter appends
     * backend-specific pairs to it with addAll; a shared list would carry one backend's
     * deserializers into the next adapter.
     */
    private List<Pair<Type, JsonDeserializer>> commonListDeserializers() {
        List<Pair<Type, JsonDeserializer>> pairs = new ArrayList<>();

        registerGsonListMarshaller(pairs, new EventJsonMarshaller());
        registerGsonListMarshaller(pairs, new DJsJsonMarshaller());
        registerGsonListMarshaller(pairs, new FeedsJsonMarshaller());
        registerGsonListMarshaller(pairs, new PhotoAlbumJsonMarshaller());
        registerGsonListMarshaller(pairs, new PlaylistJsonMarshaller());
        registerGsonListMarshaller(pairs, new PlaylistItemJsonMarshaller());
        registerGsonListMarshaller(pairs, new PlayoutHistoryMarshaller());
        registerGsonListMarshaller(pairs, new ProgrammeJsonMarshaller());
        registerGsonListMarshaller(pairs, new StationJsonMarshaller());
        registerGsonListMarshaller(pairs, new VideoPlaylistJsonMarshaller());
        registerGsonListMarshaller(pairs, new PrayerInfoJsonMarshaller());

        return pairs;
    }

    /**
     * Gson applies an adapter registered with registerTypeAdapter only to the exact Type it was
     * registered for, so an interface return type must declare the same Type that getType reports
     * for this marshaller to be used.
     */
    private void registerGsonListMarshaller(List<Pair<Type, JsonDeserializer>> pairs, GsonListJsonMarshaller deserializer) {
        pairs.add(new Pair(deserializer.getType(), deserializer));
    }

    // executes a copy of the given Call<T> synchronously and returns the response body
    private <T> T getObjectFromCall(Call<T> call) throws IOException, RadioactiveApiException {
        // a clone can be executed even if the original call was already used
        if (call == null) throw new RadioactiveApiException("Call item cannot be null");
        // execute blocks the current thread until the response arrives, and Android throws
        // NetworkOnMainThreadException if this runs on the main thread, so synchronous callers
        // must be on a worker thread.
        Response<T> response = call.clone().execute();
        // Retrofit's own Response is returned even for HTTP error statuses, so this check matters
        // only for Call implementations supplied through the injecting constructor.
        if (response == null) throw new RadioactiveApiException("Call item response cannot be null");
        // For a non-2xx status Retrofit's body() is null and the error payload sits in errorBody;
        // no status check happens here, so the filters and callers see that null.
        return response.body();
    }

    /**
     * The varargs pairs add backend-specific types on top of commonListDeserializers. Each backend
     * caches its answers in its own folder, cacheName, under the app's cache directory.
     */
    private Retrofit createRestAdapter(URL baseUrl, Context applicationContext, String cacheName, Pair<Type, JsonDeserializer>... deserializers) {
        GsonBuilder builder = new GsonBuilder();
        // Common marshallers come first and the backend pairs are appended after them, in the
        // order they were passed.
        List<Pair<Type, JsonDeserializer>> deserializerList = commonListDeserializers();
        deserializerList.addAll(Arrays.asList(deserializers));
        for (Pair<Type, JsonDeserializer> pair : deserializerList) {
            // registerTypeAdapter returns the same builder, so the reassignment only keeps the
            // chained style.
            builder = builder.registerTypeAdapter(pair.first, pair.second);
        }
        // Gson is built once here, after every registration, and the resulting instance is then
        // handed to the converter for this one adapter.
        return createRestAdapter(baseUrl, applicationContext, cacheName, builder.create());
    }

    // builds the OkHttpClient with a 10MB cache
    private Retrofit createRestAdapter(URL baseUrl, Context applicationContext, String cacheName, Gson gson) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        // 10485760 bytes is 10 × 1024 × 1024. Each adapter built here gets its own Cache instance,
        // in a folder of its own: one OkHttp cache per folder.
        okBuilder.cache(new Cache(new File(applicationContext.getCacheDir(), cacheName), 10485760L));
        // Connection setup and each socket read may take up to 30 seconds; a slower step fails
        // with a SocketTimeoutException, an IOException that the synchronous methods rewrap as
        // RadioactiveApiException.
        okBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okBuilder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient okClient = okBuilder.build();

        Retrofit.Builder restBuilder = new Retrofit.Builder();
        // Retrofit 2 rejects a base URL whose path does not end in "/"; since the interface paths
        // start with "/", only its scheme, host and port are used anyway.
        restBuilder.baseUrl(baseUrl.toString());
        // The Gson passed in carries every registered deserializer, so all response bodies from
        // this adapter are decoded as JSON through it.
        restBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        // Lets interface methods return Observable; with create() the request runs on whichever
        // thread subscribes, so Observable callers choose the thread with subscribeOn.
        restBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        // Passing this client makes the cache and timeouts above apply; without it Retrofit would
        // build a default OkHttpClient with none of them.
        restBuilder.client(okClient);
        return restBuilder.build();
    }

}
