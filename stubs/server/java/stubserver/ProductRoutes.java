// Stand-in server: product categories (therapeutic areas), their products and the products' materials (SPC,
// articles, FAQs), each answered when modified after LastRequestUtc, the materials also by category or
// product; and the company's product catalogue (categories with their product links).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;

public class ProductRoutes {

    static void register() {
        StubServer.route("/idoctorliteapi/productcategories", call -> changed(call, "productcategories"));
        StubServer.route("/idoctorliteapi/products", call -> changed(call, "products"));
        StubServer.route("/idoctorliteapi/productmaterials", ProductRoutes::materials);
        StubServer.route("/idoctorliteapi/lillyproduct", ProductRoutes::lillyProducts);
    }

    static void changed(Call call, String name) throws IOException {
        if (Auth.user(call) != null) {
            call.reply(Store.after(Store.list(name), "ModifiedUtc", call.param("LastRequestUtc")));
        }
    }

    // a category's materials (productCategoryId) or a product's (id)
    static void materials(Call call) throws IOException {
        if (Auth.user(call) == null) {
            return;
        }
        String category = call.param("productCategoryId");
        String field = category != null ? "ProductCategoryId" : "ProductId";
        String value = category != null ? category : call.param("id");
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.after(Store.list("productmaterials"), "ModifiedUtc", call.param("LastRequestUtc"))) {
            if (String.valueOf(value).equals(Store.text(e.getAsJsonObject(), field))) {
                out.add(e);
            }
        }
        call.reply(out);
    }

    static void lillyProducts(Call call) throws IOException {
        if (Auth.user(call) != null) {
            call.reply(Store.list("lillyproduct"));
        }
    }
}
