/*
 * Turns a content provider's rows, each an id column plus a compressed JSON blob, into RxJava
 * observables, with the URI and marshaller supplied by a subclass. One path uses LoaderManager
 * loaders under the two ids given to the constructor: create(Context, LoaderManager) emits a map
 * of row id to decoded value, and selectByParentId emits one row's value. The other path seeds a
 * map with a synchronous read and re-reads all rows whenever a registered ContentObserver fires.
 * Each path feeds a BehaviorSubject and filters out nulls, so a null seed is never seen.
 */
package sg.vallavio.config.listeners;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import sg.vallavio.NonNullFilter;
import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.contentproviders.ContentProviderHelper;
import sg.vallavio.utils.Compressor;

public abstract class ContentProviderObservable<T> {

	private final int id;
	/**
	 * Last manager passed to create or selectByParentId; destroy() depends on one of those calls
	 * having run first, or this is still null.
	 */
	private LoaderManager loaderManager;
	private final int selectByParentId;

	public ContentProviderObservable(int theId, int theSelectByParentId) {
		id = theId;
		selectByParentId = theSelectByParentId;
	}

	public Observable<Map<String,T>> create(final Context context, final LoaderManager loaderManager) {

		this.loaderManager = loaderManager;
		// Seeded with getDefaultValue(), which is null unless overridden; the null filter hides
		// that seed, so subscribers first see a loaded map.
		final BehaviorSubject<Map<String,T>> subject = BehaviorSubject.create(getDefaultValue());
		// LoaderManager keeps one loader per id, so calling this again with the same id reuses the
		// existing loader instead of starting another query.
		loaderManager.initLoader(getId(), null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				return new CursorLoader(context, getUri(), null, null, null, null);
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				try {
					Map<String,T> theValues  = new HashMap<>();
					// A listener that joins later is handed the same, already read cursor.
					data.moveToPosition(-1);
					while(data.moveToNext()) {
						String json = Compressor.decompress(data.getBlob(data.getColumnIndex("json")));
						// The id column becomes the key and the decompressed json blob, decoded by
						// the subclass marshaller, becomes the value; a repeated id keeps the last
						// row.
						theValues.put(data.getString(data.getColumnIndex("id")),getMarshaller().fromJson(json));
					}
					subject.onNext(theValues);
				} catch(Exception | OutOfMemoryError ex) {
					subject.onNext(new HashMap<String,T>());

				}

			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {

			}
		});


		return subject.filter(new NonNullFilter());


	}

	public void destroy() {
		loaderManager.destroyLoader(getId());
		loaderManager.destroyLoader(getSelectByParentId());
	}

	public Map<String,T> getDefaultValue() {
		return null;
	}

	/**
	 * Reads every row synchronously through the resolver on the calling thread; the observer-based
	 * create uses it as the seed.
	 */
	public Map<String,T> getDefaultValue(ContentResolver resolver) {
		return new ContentProviderHelper<T>(resolver, getUri(), getMarshaller()).getAll();
	}


	public abstract Uri getUri();

	public abstract JsonMarshaller<T> getMarshaller();

	public synchronized int getId() {
		return id;
	}

	public synchronized int getSelectByParentId() {
		return selectByParentId;
	}

	/**
	 * Stores the given manager, which destroy() later uses for both ids, as create() does.
	 */
	public Observable<T> selectByParentId(final String parentId, final Context context,LoaderManager loaderManager) {

		this.loaderManager = loaderManager;
		final BehaviorSubject<T> subject = BehaviorSubject.create(getSelectByParentIdDefaultValue());
		loaderManager.initLoader(getSelectByParentId(), null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				// Selects only the json column of rows whose id equals parentId; only the first
				// match is decoded, and no match emits nothing.
				return new CursorLoader(context, getUri(), new String[]{"json"}, "id=?", new String[]{String.valueOf(parentId)}, null);
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

				try {
					if(data.moveToFirst()) {
						String json = Compressor.decompress(data.getBlob(data.getColumnIndex("json")));
						subject.onNext(getMarshaller().fromJson(json));
					}
				}
				catch(Exception | OutOfMemoryError ex) {
					// On failure, the marshaller's result for empty input is emitted in place of
					// an error.
					subject.onNext(getMarshaller().fromJson(""));
				}


			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {

			}
		});

		return subject.filter(new NonNullFilter());
	}

	public T getSelectByParentIdDefaultValue() {
		return null;
	}

	public Observable<Map<String,T>> create(ContentResolver resolver,Handler mHandler) {

		BehaviorSubject<Map<String,T>> subject = BehaviorSubject.create(getDefaultValue(resolver));
		ContentProviderObserver providerObserver = new ContentProviderObserver(resolver,mHandler, subject);
		// Passing true also reports changes to URIs below getUri(); the callbacks run on the given
		// handler's thread.
		resolver.registerContentObserver(getUri(),true,providerObserver);
		return subject.filter(new NonNullFilter());
	}

	/**
	 * Starts a new HandlerThread named after the URI and observes on its looper.
	 */
	public Observable<Map<String,T>> create(ContentResolver resolver) {
		HandlerThread mHandlerThread;

		// Each call starts another thread, so the observer's reloads run off the caller's thread.
		mHandlerThread = new HandlerThread(getUri().toString ());
		mHandlerThread.start();
		return create(resolver,new Handler(mHandlerThread.getLooper()));
	}

	private class ContentProviderObserver extends ContentObserver {
		private BehaviorSubject<Map<String,T>> subject;
		private ContentResolver contentResolver;

		public ContentProviderObserver(ContentResolver resolver,Handler handler,BehaviorSubject<Map<String,T>> theSubject) {
			super(handler);
			contentResolver = resolver;
			subject = theSubject;

		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// On each change, on the handler's thread, all rows under getUri() are reloaded and
			// pushed as a new snapshot, whichever row the change names.
			super.onChange(selfChange, uri);
			try {

				ContentProviderHelper<T> helper = new ContentProviderHelper<T>(contentResolver,getUri(),getMarshaller());
				subject.onNext(helper.getAll());
			}
			catch(Exception ex) {
				// onError ends the subject, so later changes are no longer delivered to its
				// subscribers.
				subject.onError(ex);

			}

		}
	}

}
