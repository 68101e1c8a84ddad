/*
 * Specialises ContentProviderObservable to rows whose JSON decodes to a list, and adds
 * selectCount. selectCount loads every row under its own loader id and emits a map from each row
 * id to the size of its list. getUri and getMarshaller return null here, so a subclass must
 * override both before any load or decode path can work.
 */
package sg.vallavio.config.listeners;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import sg.vallavio.NonNullFilter;
import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.utils.Compressor;

public class ListContentProviderObservable<T> extends ContentProviderObservable<List<T>> {

	private int selectByCountId;

	public ListContentProviderObservable(int theId, int theSelectByParentId, int theSelectByCountId) {
		super(theId, theSelectByParentId);
		selectByCountId = theSelectByCountId;
	}

	public Observable<Map<String,Integer>> selectCount(final Context context, LoaderManager loaderManager) {

		// The null seed is filtered out, so the first value subscribers see is a loaded count map.
		final BehaviorSubject<Map<String,Integer>> subject = BehaviorSubject.create(getInitialValue());
		loaderManager.initLoader(selectByCountId, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				return new CursorLoader(context, getUri(), null, null, null, null);
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				try {
					Map<String,Integer> initialValue  = new HashMap<>();
					while(data.moveToNext()) {
						final String json = Compressor.decompress(data.getBlob(data.getColumnIndex("json")));
						// A row with id a whose list holds three items puts a to 3; a null decoded
						// list throws and ends the stream through onError.
						initialValue.put(data.getString(data.getColumnIndex("id")),getMarshaller().fromJson(json).size());
					}
					subject.onNext(initialValue);
				}
				catch(Exception ex) {
					subject.onError(ex);
				}

			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {

			}
		});


		return subject.filter(new NonNullFilter());


	}

	private Map<String,Integer> getInitialValue() {
		return null;
	}

	@Override
	public JsonMarshaller<List<T>> getMarshaller() {
		return null;
	}

	@Override
	public Uri getUri() {
		return null;
	}

}
