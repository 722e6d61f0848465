/*
 * Two string key constants, implicitly public, static and final as interface fields.
 */
package com.evronia.administrator.absclient.application.cache;

public interface CacheKey {

    String TechnologyMenu = "Cache_TechnologyMenu";

    String TechnologyData = "Cache_TechnologyData";
}
