/*
 * Static entry points for each server request of the app. Each call builds a new RestAdapter for
 * the given domain over HTTP with the caller's client, creates the Api proxy and fires the call
 * asynchronously. The map becomes the query string, and the parsed answer goes to the callback.
 * Nothing is kept between calls, so a domain changed in the store takes effect on the very next
 * request.
 */
package com.v2s.foursa.retrofit;

import com.v2s.foursa.models.NumberLookUpModel;
import com.v2s.foursa.models.PlanResponseModel;
import com.v2s.foursa.models.PrepaidMobileOperatorsModel;
import com.v2s.foursa.models.RechargeHistoryModel;
import com.v2s.foursa.models.RechargeResponseModel;
import com.v2s.foursa.models.StatusMessageModel;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.UrlConnectionClient;
import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * RetrofitRequest sends each request of the app, with the values of its map, to the server at the given domain.
 */
public class RetrofitRequest {

    /**
     * Retrofit 1 runs a void method whose last parameter is a Callback asynchronously. On Android
     * it delivers the answer on the main thread. Every method here is a GET whose parameters all
     * come from the map.
     */
    interface Api {
        /**
         * The prepaid and postpaid lists share PrepaidMobileOperatorsModel as their answer type.
         */
        @GET("/api/PrepaidOperators") void getPrepaidMobileOperators(@QueryMap Map<String, String> map, Callback<PrepaidMobileOperatorsModel> callback);
        @GET("/api/PostpaidOperators") void getPostpaidMobileOperators(@QueryMap Map<String, String> map, Callback<PrepaidMobileOperatorsModel> callback);
        @GET("/api/Recharge") void initiateB2bRechargeTransaction(@QueryMap Map<String, String> map, Callback<RechargeResponseModel> callback);
        @GET("/api/RechargeHistory") void getB2bRechargeHistory(@QueryMap Map<String, String> map, Callback<RechargeHistoryModel> callback);
        /**
         * Same answer type as the full history. The tests query it with OrderID_MobileNumber,
         * which matches either an order id or a mobile number.
         */
        @GET("/api/SearchHistory") void searchB2bRechargeHistory(@QueryMap Map<String, String> map, Callback<RechargeHistoryModel> callback);
        @GET("/api/Complaint") void placeB2bComplaints(@QueryMap Map<String, String> map, Callback<StatusMessageModel> callback);
        /**
         * The only path outside /api.
         */
        @GET("/lookup") void getOperatorAndCircle(@QueryMap Map<String, String> map, Callback<NumberLookUpModel> callback);
        /**
         * ViewPlanActivity sends Operator and Circle here.
         */
        @GET("/api/Plans") void getPlans(@QueryMap Map<String, String> map, Callback<PlanResponseModel> callback);
    }

    private static Api api(Client client, String domain) {
        return new RestAdapter.Builder().setEndpoint("http://" + domain).setClient(client).build().create(Api.class);
    }

    /**
     * Like the other wrappers, this builds the Api for the domain and forwards the map and
     * callback unchanged.
     */
    public static void getPrepaidMobileOperators(Client client, String domain, Map<String, String> map, Callback<PrepaidMobileOperatorsModel> callback) {
        api(client, domain).getPrepaidMobileOperators(map, callback);
    }

    public static void getPostpaidMobileOperators(Client client, String domain, Map<String, String> map, Callback<PrepaidMobileOperatorsModel> callback) {
        api(client, domain).getPostpaidMobileOperators(map, callback);
    }

    public static void initiateB2bRechargeTransaction(Client client, String domain, Map<String, String> map, Callback<RechargeResponseModel> callback) {
        api(client, domain).initiateB2bRechargeTransaction(map, callback);
    }

    public static void getB2bRechargeHistory(Client client, String domain, Map<String, String> map, Callback<RechargeHistoryModel> callback) {
        api(client, domain).getB2bRechargeHistory(map, callback);
    }

    public static void searchB2bRechargeHistory(Client client, String domain, Map<String, String> map, Callback<RechargeHistoryModel> callback) {
        api(client, domain).searchB2bRechargeHistory(map, callback);
    }

    public static void placeB2bComplaints(Client client, String domain, Map<String, String> map, Callback<StatusMessageModel> callback) {
        api(client, domain).placeB2bComplaints(map, callback);
    }

    /**
     * Unlike the others it takes no client and makes its own UrlConnectionClient.
     */
    public static void getOperatorAndCircle(String domain, Map<String, String> map, Callback<NumberLookUpModel> callback) {
        api(new UrlConnectionClient(), domain).getOperatorAndCircle(map, callback);
    }

    public static void getPlans(Client client, String domain, Map<String, String> map, Callback<PlanResponseModel> callback) {
        api(client, domain).getPlans(map, callback);
    }
}
