/*
 * Lazily builds a Retrofit instance for Urls.MAINURL with Gson conversion and reuses it
 * afterwards. This class keeps its own instance, separate from the attendance module's ApiClient.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmRestApis;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tranquil.crm.woodstock.hook.Urls;

public class ApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Urls.MAINURL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
