/*
 * Points the ContentProviderObservable base at the "product" rows of the given authority, and
 * reads each row's JSON into a Product with the shared Gson instance.
 */
package sg.vallavio.config.listeners;

import android.net.Uri;

import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.config.product.Product;

/**
 * The product, one row under its id.
 */
public class ProductObservable extends ContentProviderObservable<Product> {

	private final String authority;

	public ProductObservable(String authority) {
		super(10, 11);
		this.authority = authority;
	}

	@Override
	public Uri getUri() {
		return Uri.parse("content://" + authority + "/product");
	}

	@Override
	public JsonMarshaller<Product> getMarshaller() {
		// Gson maps the JSON onto Product's fields by name, with no custom parsing.
		return json -> JsonMarshaller.GSON.fromJson(json, Product.class);
	}
}
