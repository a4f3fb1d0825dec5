/*
 * Reads and edits the shared in-memory bag MyApplication.myBag, a list of string maps matched by
 * comparing KEY_PRODUCT_ID with equals. The update and remove paths call saveBag afterwards, and
 * saveBag's body is empty. getArrayFromString turns a JSON array of objects into the same
 * list-of-maps shape with every value converted to a string.
 */
package network;

import android.content.Context;
import android.util.Log;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Functions {

    Context mContext;
    SessionManager sessionManager;

    public Functions(Context context)
    {
        mContext = context;
        sessionManager = new SessionManager(mContext);
    }


    public void saveBag()
    {
    }


    /**
     * Every entry whose id matches gets the new quantity, so duplicate entries are all updated.
     * Each entry must hold a product id, or the equals call throws.
     */
    public void updateBag(String productID,String qty)
    {
        for (Map<String, String> entry : MyApplication.myBag)
        {
            if (entry.get(SessionManager.KEY_PRODUCT_ID).equals(productID))
            {
                entry.put(SessionManager.KEY_QUANTITY,qty);
                Log.d(".......updated",""+entry);
            }
        }
        saveBag();
    }


    /**
     * This relies on the lookup returning the bag size for a missing product, so the guard skips
     * removal. Only the first matching entry is removed.
     */
    public void removeProductFromCart(String productID)
    {
        int index = getProductPositionFromBag(productID);
        if (index < MyApplication.myBag.size())
            MyApplication.myBag.remove(index);
        saveBag();
    }


    // Returns the bag size when the product is not in the bag
    public int getProductPositionFromBag(String productID)
    {
        HashMap<String, String> product = new HashMap<>();
        int index = MyApplication.myBag.size();
        for (int i=0;i<MyApplication.myBag.size();i++)
        {
            if(MyApplication.myBag.get(i).get(SessionManager.KEY_PRODUCT_ID).equals(productID))
            {
                return i;
            }
        }
        return index;
    }

    /**
     * Returns at the first match; an empty bag yields false.
     */
    public boolean findProductInBag(String productID)
    {
        boolean result = false;
        for (Map<String, String> entry : MyApplication.myBag)
        {
            if (entry.get(SessionManager.KEY_PRODUCT_ID).equals(productID))
            {
                return true;
            }
        }
        return result;
    }


    /**
     * The stored map itself is returned, so changes to it change the bag. If no id matches, the
     * last entry examined is returned rather than an empty map. For example, a bag [A, B] searched
     * for C returns B. Only an empty bag yields the new empty map.
     */
    public HashMap<String,String> getProductFromBag(String productID)
    {
        HashMap<String, String> data = new HashMap<>();
        for (int i=0;i<MyApplication.myBag.size();i++)
        {
            data = MyApplication.myBag.get(i);
            if(data.get(SessionManager.KEY_PRODUCT_ID).equals(productID))
            {
                return data;
            }
        }
        return data;
    }


    /**
     * Each array element must be a JSON object, or getJSONObject throws. Values go through
     * toString, so the number 5 becomes "5", nested objects become JSON text and JSON null becomes
     * "null".
     */
    public ArrayList<HashMap<String, String>> getArrayFromString(String strArray) throws JSONException
    {
        ArrayList<HashMap<String,String>> listdata = new ArrayList<>();

        JSONArray products = new JSONArray(strArray);
        for (int i=0;i<products.length();i++)
        {
            JSONObject json_product = products.getJSONObject(i);
            HashMap<String, String> temp = new HashMap<>();
            Iterator<String> iter = json_product.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = null;
                try {
                    value = json_product.get(key);
                } catch (JSONException e) {
                    // Something went wrong!
                }
                temp.put(key,value.toString());
            }
            listdata.add(temp);
        }
        return listdata;
    }

    /**
     * Logs a constant declaration for a key name. For example, id produces public static String
     * KEY_id="id";.
     */
    private void genetrateKeys(String keyname)
    {
        //To print all keys with var name
        Log.i(">>>>>","public static String KEY_"+keyname+"=\""+keyname+"\";");
    }

}
