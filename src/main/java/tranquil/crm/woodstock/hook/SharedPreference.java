/*
 * Saves and reads string values in one private preferences file. Each call overwrites the shared
 * static context and editor or preferences fields. Writes commit synchronously before returning,
 * and reading an absent key yields an empty string.
 */
package tranquil.crm.woodstock.hook;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference
{
    public static SharedPreferences.Editor editor;
    public static SharedPreferences prefs;
    public static Context mContext;

    public static void setPreference(Context context , String key , String value)
    {
        mContext=context;
        // Reads and writes share the file named in Urls.
        editor=mContext.getSharedPreferences(Urls.SHAREDPREFRENCENAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static String getPreferences(Context context , String key)
    {
        mContext=context;
        prefs=mContext.getSharedPreferences(Urls.SHAREDPREFRENCENAME,Context.MODE_PRIVATE);
        return prefs.getString(key,"");
    }
}
