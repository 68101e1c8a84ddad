package sg.vallavio.config.product;

import sg.vallavio.config.Identifiable;

/**
 * The product (the app's brand): the parent of its stations and of the product-wide content.
 */
public class Product implements Identifiable {

    private String id;

    @Override
    public String getId() {
        // The parent id that product-wide rows are stored under.
        return id;
    }
}
