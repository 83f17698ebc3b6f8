/*
 * Routes content provider calls to DbProvider instances chosen by the URI's last path segment,
 * which holds a DbProvider class name. Each class is created by reflection once, initialised with
 * the context and cached. Plain CRUD calls are forwarded with that segment removed, while the
 * rawQuery, rawQueryAttach and upgrateDB paths call the provider's raw-query and upgrade methods.
 * Batch and bulk calls run the framework's per-item logic inside one transaction on the chosen
 * provider's writable database. The same paths are also registered under the authority returned by
 * AppConstants.toPlayerAuthority.
 */
package com.zaltatro.common.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.AndroidRuntimeException;

import com.zaltatro.common.app.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonProvider extends ContentProvider {

	/**
	 * Match codes. A URI matching no pattern gives UriMatcher.NO_MATCH (-1) and falls to the plain
	 * query branch.
	 */
	private static int rawQueryCode = 0;
	private static int rawQueryAttachCode = 1;
	private static int upgradeCode = 2;

	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		// The trailing * segment carries the DbProvider class name, which getProvider reads back.
		uriMatcher.addURI(ProviderConfig.AUTHORITY, "rawQuery/*", rawQueryCode);
		uriMatcher.addURI(ProviderConfig.AUTHORITY, "rawQueryAttach/*", rawQueryAttachCode);
		uriMatcher.addURI(ProviderConfig.AUTHORITY, "upgrateDB/*", upgradeCode);
		// HDCommonProvider answers at the player's authority
		uriMatcher.addURI(AppConstants.toPlayerAuthority(ProviderConfig.AUTHORITY), "rawQuery/*", rawQueryCode);
		uriMatcher.addURI(AppConstants.toPlayerAuthority(ProviderConfig.AUTHORITY), "rawQueryAttach/*", rawQueryAttachCode);
		uriMatcher.addURI(AppConstants.toPlayerAuthority(ProviderConfig.AUTHORITY), "upgrateDB/*", upgradeCode);
	}

	/**
	 * 各个DbProvider实例列表
	 */
	private Map<String, DbProvider> providers;

	/**
	 * Uri缓存
	 */
	private ConcurrentHashMap<String, Uri> uriCache;

	@Override
	public boolean onCreate() {
		// Keyed by class name. It is a plain HashMap, so every access goes through the class lock
		// in getProvider.
		providers = new HashMap<String, DbProvider>(10);
		uriCache = new ConcurrentHashMap<String, Uri>();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		// Resolved before matching, so the raw and upgrade paths also create and initialise the
		// provider on first use.
		DbProvider provider = getProvider(uri);
		if (uriMatcher.match(uri) == rawQueryCode) {
			// The selection string is passed to rawQuery along with selectionArgs.
			cursor = provider.rawQuery(selection, selectionArgs);
		} else if (uriMatcher.match(uri) == rawQueryAttachCode) {
			cursor = provider.rawQueryAttach(selection, selectionArgs);
		} else if (uriMatcher.match(uri) == upgradeCode) {
			// The upgrade path returns a null cursor.
			provider.upgradeDB();
		} else {
			cursor = provider.query(getBaseUri(uri), projection, selection,
					selectionArgs, sortOrder);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		DbProvider provider = getProvider(uri);
		return provider.getType(getBaseUri(uri));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		DbProvider provider = getProvider(uri);
		return provider.insert(getBaseUri(uri), values);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		DbProvider provider = getProvider(uri);
		return provider.delete(getBaseUri(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		DbProvider provider = getProvider(uri);
		return provider.update(getBaseUri(uri), values, selection, selectionArgs);
	}

	@Override
	public ContentProviderResult[] applyBatch(
			final ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		DbProvider provider = null;
		if (operations != null && operations.size() > 0) {
			// The whole batch runs inside the transaction of the first operation's provider.
			provider = getProvider(operations.get(0).getUri());
		}
		if (provider == null) {
			// An empty or null list runs without a transaction.
			return super.applyBatch(operations);
		}

		SQLiteDatabase DB = provider.getDatabaseHelper().getWritableDatabase();
		ContentProviderResult[] ret;
		DB.beginTransaction();
		try {
			// super.applyBatch applies each operation through this provider's insert, update or
			// delete while the transaction is open. An exception skips setTransactionSuccessful,
			// so endTransaction rolls the transaction back.
			ret = super.applyBatch(operations);
			DB.setTransactionSuccessful();
		} finally {
			DB.endTransaction();
		}
		return ret;
	}

	@Override
	public int bulkInsert(final Uri uri, final ContentValues[] values) {
		final DbProvider provider = getProvider(uri);
		final SQLiteDatabase DB = provider.getDatabaseHelper().getWritableDatabase();
		int ret = 0;
		DB.beginTransaction();
		try {
			// The default bulkInsert calls insert once per value and returns the count; here all
			// of those calls run inside one transaction.
			ret = super.bulkInsert(uri, values);
			DB.setTransactionSuccessful();
		} finally {
			DB.endTransaction();
		}
		return ret;
	}

	/**
	 * 根据传入的uri的后缀获取具体DbProvider实现
	 * 
	 * @param uri
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private DbProvider getProvider(Uri uri) {
		String providerClass = uri.getLastPathSegment();
		DbProvider ret = null;
		synchronized (CommonProvider.class) {
			// Lookup, creation, init and caching all happen under one lock, so concurrent callers
			// share one instance per class name. If creation fails nothing is cached, and the next
			// call tries again.
			if ((ret = providers.get(providerClass)) == null) {
				try {
					ret = ((Class<? extends DbProvider>) Class
							.forName(providerClass)).newInstance();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				// The reflection errors are only printed. Each leaves ret null and ends in this
				// exception.
				if (ret == null)
					throw new AndroidRuntimeException(providerClass
							+ " cannot be instanced.");
				ret.init(getContext());
				providers.put(providerClass, ret);
			}
		}
		return ret;
	}

	/**
	 * @param uri
	 * @return uri除去最后一段以外的部分
	 */
	private Uri getBaseUri(Uri uri) {
		String strUri = uri.toString();
		Uri ret = uriCache.get(strUri);
		if (ret == null) {
			int index = strUri.lastIndexOf("/");
			ret = Uri.parse(strUri.substring(0, index));
			uriCache.put(strUri, ret);
		}
		return ret;
	}

}
