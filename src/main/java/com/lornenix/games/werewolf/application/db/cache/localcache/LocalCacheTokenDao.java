/*
 * Specializes CacheDaoManger for LocalCacheToken entries; the only behaviour it adds is passing
 * the Context to the superclass constructor.
 */
package com.lornenix.games.werewolf.application.db.cache.localcache;

import android.content.Context;

import com.lornenix.games.werewolf.application.db.cache.user.CacheDaoManger;

public class LocalCacheTokenDao extends CacheDaoManger<LocalCacheToken> {

	public LocalCacheTokenDao(final Context context) {
		super(context);
	}
}
