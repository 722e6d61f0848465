/*
 * Empties the local product store by opening a ProductDao on the application context and calling
 * clear on it.
 */
package com.evronia.administrator.absclient.utils;

import com.evronia.administrator.absclient.application.AbsApplication;
import com.evronia.administrator.absclient.sqlite.dao.ProductDao;

public class CacheUtil {
    public static void clearCache() {
        ProductDao productDao = new ProductDao(AbsApplication.getInstance().getApplicationContext());
        productDao.clear();
    }
}
