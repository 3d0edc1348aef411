package com.priveren.zensalio.medinfoportal.database;

import com.google.gson.reflect.TypeToken;
import com.priveren.zensalio.medinfoportal.modules.home.models.ModelType;

class BClosure extends TypeToken<ModelType> {
    final DatabaseManager outer;

    BClosure(DatabaseManager outer) {
        super();
        this.outer = outer;
    }
}
