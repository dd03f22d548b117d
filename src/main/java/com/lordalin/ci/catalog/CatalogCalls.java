/*
 * Wraps the catalog API in four static requests (point balance, product list, technician
 * registration and product exchange). Each one enqueues a Retrofit call from the application's
 * CatalogService and turns the outcome into listener callbacks and optional alerts. All four
 * follow the same path: a 2xx reply goes to the success callback, while a non-2xx reply or a
 * transport failure is logged, may be shown as an alert, and is then reported through onError.
 * Alerts need both a non-null context and showError, so callers can run any request silently. Only
 * loadPoints writes shared state, storing the balance in the application preferences.
 */
package com.lordalin.ci.catalog;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.models.Offer;
import com.lordalin.ci.models.Profile;
import com.lordalin.ci.models.catalog.CatalogResponse;
import com.lordalin.ci.models.catalog.ExchangeProductRequest;
import com.lordalin.ci.models.catalog.PointsResponse;
import com.lordalin.ci.models.catalog.ProductsResponse;
import com.lordalin.ci.models.catalog.RegisterTechnicianRequest;
import com.lordalin.ci.util.AppUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatalogCalls {

    /**
     * Log tag taken from the class's simple name, shared by all four requests.
     */
    private static String TAG = CatalogCalls.class.getSimpleName();

    /**
     * Receives the outcome of loadPoints: onPointsLoaded with the balance after a 2xx reply, or
     * onError after an HTTP error or a transport failure.
     */
    public interface PointsListener {
        void onPointsLoaded(int points);
        void onError();
    }

    /**
     * Fetches the point balance of the stored technician id, caches it in preferences and
     * reports it to the listener. Alerts are shown only when context is non-null and showError is
     * true. The listener, if given, always gets exactly one callback, whether or not an alert is
     * shown.
     */
    public static void loadPoints(final Context context, final boolean showError, final PointsListener listener) {
        // The stored user value becomes the {id} segment of api/points/technician/{id}; it is read
        // once, when the call is built, not when the reply arrives.
        String technicianId = Application.getInstance().getPreferences().getUser();
        Call<CatalogResponse<PointsResponse>> call = Application.getInstance().getCatalogService().getPoints(technicianId);
        // enqueue returns at once. On Android, Retrofit delivers onResponse and onFailure on the
        // main thread, which lets these callbacks show alerts directly.
        call.enqueue(new Callback<CatalogResponse<PointsResponse>>() {
            @Override
            public void onResponse(Call<CatalogResponse<PointsResponse>> call, Response<CatalogResponse<PointsResponse>> response) {
                // isSuccessful holds only for 2xx codes, so 3xx, 4xx and 5xx replies take the else
                // branch, where no data body is read.
                if (response.isSuccessful()) {
                    int points = response.body().getData().getPoints();
                    Log.i(TAG, "User points: " + String.valueOf(points));
                    // The balance is cached before the listener runs, so a listener that reads the
                    // preferences already sees the new value.
                    Application.getInstance().getPreferences().setPoints(points);

                    if (listener != null) {
                        listener.onPointsLoaded(points);
                    }
                } else {
                    // The status code is kept both for the log line and for choosing the fallback
                    // message.
                    int code = response.code();

                    // The error body is read only when an alert may be shown; with showError false
                    // or no context, the failure is only logged and reported.
                    if (context != null && showError) {
                        Gson gson = new Gson();
                        String errorBody = null;
                        CatalogResponse<PointsResponse> errorResponse = null;

                        try {
                            // string() consumes the OkHttp error body, so it can be read just once
                            // per response.
                            errorBody = response.errorBody().string();
                            errorResponse = gson.fromJson(errorBody, new TypeToken<CatalogResponse<PointsResponse>>() {}.getType());
                        } catch (IOException | JsonParseException ex) {
                            // unreadable or not JSON, such as a gateway's HTML page: fall back to
                            // the status code messages
                        }

                        // A server-supplied error message takes precedence over the generic text.
                        // Otherwise the status class picks the code string passed into the
                        // message; for example, a 404 gives "A-0064-404". A code outside 300 to
                        // 599 shows no alert, yet onError still runs below.
                        if (errorResponse != null && errorResponse.getError() != null) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), errorResponse.getError());
                        } else if (code >= 300 && code <= 399) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0063), "A-0063-" + String.valueOf(code)));
                        } else if (code >= 400 && code <= 499) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0063), "A-0064-" + String.valueOf(code)));
                        } else if (code >= 500 && code <= 599) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0063), "A-0065-" + String.valueOf(code)));
                        }
                    }

                    // Logged whether or not an alert was shown, so silent calls still leave a
                    // trace.
                    Log.e(TAG, "GET USER POINTS: " + String.valueOf(code));

                    if (listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onFailure(Call<CatalogResponse<PointsResponse>> call, Throwable t) {
                // onFailure handles requests that produced no usable HTTP reply, such as a missing
                // connection, a timeout, or a body the Gson converter could not turn into the
                // response type.
                if (context != null && showError) {
                    // Connectivity is checked first, so a timeout while offline is reported as no
                    // network rather than as a timeout; the last branch covers every other
                    // throwable.
                    if (!AppUtils.isNetworkAvailable(context)) {
                        AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0001), "A-0001"));
                    } else if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                        AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0005), "A-0066"));
                    } else {
                        AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0042), "A-0042"));
                    }
                }

                Log.e(TAG, "GET USER POINTS", t);

                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Receives the outcome of loadProducts; onProductsLoaded gets the offers list exactly as it
     * was parsed from the response data.
     */
    public interface ProductsListener {
        void onProductsLoaded(List<Offer> offers);
        void onError();
    }

    /**
     * Fetches the product list. Unlike loadPoints, no technician id is passed here, and the result
     * goes to the listener only and is not cached.
     */
    public static void loadProducts(final Context context, final boolean showError, final ProductsListener listener) {
        Call<CatalogResponse<ProductsResponse>> call = Application.getInstance().getCatalogService().getProducts();
        call.enqueue(new Callback<CatalogResponse<ProductsResponse>>() {
            @Override
            public void onResponse(Call<CatalogResponse<ProductsResponse>> call, Response<CatalogResponse<ProductsResponse>> response) {
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onProductsLoaded(response.body().getData().getOffers());
                    }
                } else {
                    int code = response.code();

                    if (context != null && showError) {
                        Gson gson = new Gson();
                        String errorBody = null;
                        CatalogResponse<ProductsResponse> errorResponse = null;

                        try {
                            errorBody = response.errorBody().string();
                            errorResponse = gson.fromJson(errorBody, new TypeToken<CatalogResponse<ProductsResponse>>() {}.getType());
                        } catch (IOException | JsonParseException ex) {
                            // unreadable or not JSON, such as a gateway's HTML page: fall back to
                            // the status code messages
                        }

                        // Same fallback order as in loadPoints, with its own prefixes; for
                        // example, a 503 without a server message yields "A-0069-503" in the
                        // products error text.
                        if (errorResponse != null && errorResponse.getError() != null) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), errorResponse.getError());
                        } else if (code >= 300 && code <= 399) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0067), "A-0067-" + String.valueOf(code)));
                        } else if (code >= 400 && code <= 499) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0067), "A-0068-" + String.valueOf(code)));
                        } else if (code >= 500 && code <= 599) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0067), "A-0069-" + String.valueOf(code)));
                        }
                    }

                    Log.e(TAG, "GET PRODUCTS: " + String.valueOf(code));

                    if (listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onFailure(Call<CatalogResponse<ProductsResponse>> call, Throwable t) {
                if (context != null && showError) {
                    if (!AppUtils.isNetworkAvailable(context)) {
                        AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0001), "A-0001"));
                    } else if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                        // The timeout code differs per request (A-0070 here), while the offline
                        // code A-0001 and the generic code A-0042 are shared by all four methods.
                        AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0005), "A-0070"));
                    } else {
                        AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0042), "A-0042"));
                    }
                }

                Log.e(TAG, "GET PRODUCTS", t);

                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Outcome of registerTechnician; onSuccess carries no data because only the reply's status
     * decides the result.
     */
    public interface RegisterListener {
        void onSuccess();
        void onError();
    }

    /**
     * Wraps the profile stored in preferences, read at call time, in a RegisterTechnicianRequest
     * posted to api/register/technician; any 2xx status counts as success.
     */
    public static void registerTechnician(final Context context, final boolean showError, final RegisterListener listener) {
        Profile profile = Application.getInstance().getPreferences().getProfile();
        RegisterTechnicianRequest request = new RegisterTechnicianRequest(profile);

        Call<CatalogResponse> call = Application.getInstance().getCatalogService().registerTechnician(request);
        call.enqueue(new Callback<CatalogResponse>() {
            @Override
            public void onResponse(Call<CatalogResponse> call, Response<CatalogResponse> response) {
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    int code = response.code();

                    if (context != null && showError) {
                        Gson gson = new Gson();
                        String errorBody = null;
                        // The raw CatalogResponse type is used because this reply has no typed
                        // data; only getError is read from it.
                        CatalogResponse errorResponse = null;

                        try {
                            errorBody = response.errorBody().string();
                            errorResponse = gson.fromJson(errorBody, new TypeToken<CatalogResponse>() {}.getType());
                        } catch (IOException | JsonParseException ex) {
                            // unreadable or not JSON, such as a gateway's HTML page: fall back to
                            // the status code messages
                        }

                        // With no parseable server message, the code string comes from the status
                        // class; for example, a 500 gives "A-0073-500" in the registration error
                        // text.
                        if (errorResponse != null && errorResponse.getError() != null) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), errorResponse.getError());
                        } else if (code >= 300 && code <= 399) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0071), "A-0071-" + String.valueOf(code)));
                        } else if (code >= 400 && code <= 499) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0071), "A-0072-" + String.valueOf(code)));
                        } else if (code >= 500 && code <= 599) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0071), "A-0073-" + String.valueOf(code)));
                        }
                    }

                    Log.e(TAG, "REGISTER TECHNICIAN: " + String.valueOf(code));

                    if (listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onFailure(Call<CatalogResponse> call, Throwable t) {
                if (context != null && showError) {
                    if (!AppUtils.isNetworkAvailable(context)) {
                        AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0001), "A-0001"));
                    } else if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                        AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0005), "A-0074"));
                    } else {
                        AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0042), "A-0042"));
                    }
                }

                Log.e(TAG, "REGISTER TECHNICIAN", t);

                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Outcome of exchangeProduct; as with registration, success is decided by the status code
     * alone.
     */
    public interface ExchangeListener {
        void onSuccess();
        void onError();
    }

    /**
     * Posts the given product id as an ExchangeProductRequest to api/exchange/product; the balance
     * cached by loadPoints is not changed here.
     */
    public static void exchangeProduct(final Context context, int productId, final boolean showError, final ExchangeListener listener) {
        ExchangeProductRequest request = new ExchangeProductRequest(productId);

        Call<CatalogResponse> call = Application.getInstance().getCatalogService().exchangeProduct(request);
        call.enqueue(new Callback<CatalogResponse>() {
            @Override
            public void onResponse(Call<CatalogResponse> call, Response<CatalogResponse> response) {
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    int code = response.code();

                    if (context != null && showError) {
                        Gson gson = new Gson();
                        String errorBody = null;
                        CatalogResponse errorResponse = null;

                        try {
                            errorBody = response.errorBody().string();
                            errorResponse = gson.fromJson(errorBody, new TypeToken<CatalogResponse>() {}.getType());
                        } catch (IOException | JsonParseException ex) {
                            // unreadable or not JSON, such as a gateway's HTML page: fall back to
                            // the status code messages
                        }

                        // Same fallback as the other requests; for example, a 401 reply without a
                        // server message gives "A-0076-401" in the exchange error text.
                        if (errorResponse != null && errorResponse.getError() != null) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), errorResponse.getError());
                        } else if (code >= 300 && code <= 399) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0075), "A-0075-" + String.valueOf(code)));
                        } else if (code >= 400 && code <= 499) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0075), "A-0076-" + String.valueOf(code)));
                        } else if (code >= 500 && code <= 599) {
                            AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0075), "A-0077-" + String.valueOf(code)));
                        }
                    }

                    Log.e(TAG, "EXCHANGE PRODUCT: " + String.valueOf(code));

                    if (listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onFailure(Call<CatalogResponse> call, Throwable t) {
                if (context != null && showError) {
                    if (!AppUtils.isNetworkAvailable(context)) {
                        AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0001), "A-0001"));
                    } else if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                        AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0005), "A-0078"));
                    } else {
                        AppUtils.showAlert(context, context.getString(R.string.error_title), String.format(context.getString(R.string.error_0042), "A-0042"));
                    }
                }

                Log.e(TAG, "EXCHANGE PRODUCT", t);

                if (listener != null) {
                    // onError is the last step of both failure paths, so any alert has already
                    // been requested when the listener runs.
                    listener.onError();
                }
            }
        });
    }

}
