/*
 * Adds two loader-backed queries for providers whose rows each hold a JSON list of Identifiable
 * items under an id column. selectAllIds maps every row id to the ids of its items. selectById
 * reads one row and emits the item whose id matches. Each query runs under its own loader id from
 * the constructor and seeds a BehaviorSubject whose null seed the filter hides. A decoding failure
 * becomes onError, which ends that stream.
 */
package sg.vallavio.config.listeners;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import sg.vallavio.NonNullFilter;
import sg.vallavio.config.Identifiable;
import sg.vallavio.utils.Compressor;

public abstract class IdentifiableObservableFactory<T extends Identifiable> extends ListContentProviderObservable<T> {

	private final int selectIdsId;
	private int selectById;
	/**
	 * Seed for selectById's subject; the constructor leaves it null, and a null seed is filtered
	 * out, so subscribers first see a real match.
	 */
	private T selectByIdDefaultValue;

	public IdentifiableObservableFactory(int theId, int theSelectByParentId, int theSelectIdsById, int theSelectById, int theCountId) {
		super(theId, theSelectByParentId, theCountId);
		selectIdsId = theSelectIdsById;
		selectById = theSelectById;
	}

	public T getSelectByIdDefaultValue() {
		return selectByIdDefaultValue;
	}

	private Map<String, List<String>> getDefaultIds() {
		return null;
	}

	public Observable<Map<String, List<String>>> selectAllIds(final Context context, final LoaderManager loaderManager) {

		final BehaviorSubject<Map<String, List<String>>> subject = BehaviorSubject.create(getDefaultIds());
		loaderManager.initLoader(selectIdsId, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				return new CursorLoader(context, getUri(), null, null, null, null);
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				try {
					Map<String, List<String>> ids = new HashMap<>();
					while (data.moveToNext()) {
						final String json = Compressor.decompress(data.getBlob(data.getColumnIndex("json")));
						String id = data.getString(data.getColumnIndex("id"));
						List<T> list = getMarshaller().fromJson(json);
						List<String> theIds = new ArrayList<>();
						for (T object : list) {
							theIds.add(object.getId());
						}
						// Item ids keep their list order; an empty list maps its row id to an
						// empty list, and a repeated row id keeps the last row.
						ids.put(id, theIds);

					}
					subject.onNext(ids);
				} catch (Exception ex) {
					subject.onError(ex);
				}

			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {

			}
		});


		return subject.filter(new NonNullFilter());

	}

	public Observable<T> selectById(final String parentId, final String selectedItemId, final Context context, LoaderManager loaderManager) {
		final BehaviorSubject<T> subject = BehaviorSubject.create(getSelectByIdDefaultValue());
		loaderManager.initLoader(selectById, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				// Only the row whose id equals parentId is read; selectedItemId is then matched
				// against the items inside its list.
				return new CursorLoader(context, getUri(), new String[]{"json"}, "id=?", new String[]{String.valueOf(parentId)}, null);
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				try {
					if (data.moveToFirst()) {
						String json = Compressor.decompress(data.getBlob(data.getColumnIndex("json")));
						List<T> myList = getMarshaller().fromJson(json);
						for (T theObject : myList) {
							// Every matching item is emitted, so duplicate ids give several
							// emissions and no match gives none; an item with a null id throws,
							// which ends the stream through onError.
							if (theObject.getId().equals(selectedItemId)) {
								subject.onNext(theObject);
							}
						}
					}

				} catch (Exception ex) {
					subject.onError(ex);
				}
			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {

			}
		});

		return subject.filter(new NonNullFilter());
	}
}
