/*
 * Gson type token that captures ModelType for reflection-based JSON conversion, holding a
 * DatabaseManager reference.
 */
package com.priveren.zensalio.medinfoportal.database;

import com.google.gson.reflect.TypeToken;
import com.priveren.zensalio.medinfoportal.modules.home.models.ModelType;

class ModelTypeToken extends TypeToken<ModelType> {
    final DatabaseManager outer;

    ModelTypeToken(DatabaseManager outer) {
        super();
        this.outer = outer;
    }
}
