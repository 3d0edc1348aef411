/*
 * Stores medical letters through DatabaseManager, behind the generic DataRepository methods. Each
 * single-item method calls a database method inside try/catch, so a failure gives a null or false
 * result instead of an exception. saveItems also keeps the newest modification time of a batch in
 * AppConfig and Prefs.
 */
package com.priveren.zensalio.medinfoportal.modules.medicalletter.service;

import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.models.MedicalLetter;

import java.util.List;

public class MedicalLetterStore extends DataRepository {
    private DatabaseManager database;

    @Override
    public Object getItem(int id) {
        return this.loadLetter(id);
    }

    @Override
    public boolean saveItem(Object item) {
        return this.updateLetter((MedicalLetter) item);
    }

    @Override
    public boolean deleteItem(Object item) {
        // deleteItem runs insertLetter, which saves the letter rather than removing it.
        return this.insertLetter((MedicalLetter) item);
    }

    public MedicalLetterStore(Context context ) {
        // init must run before getInstance so that the shared manager exists for this context.
        super(context);
        DatabaseManager.init(context);
        this.database = DatabaseManager.getInstance();
    }

    @Override
    public List<MedicalLetter> queryItems(String ... filter) {
        // A failed query returns null rather than an empty list.
        List<MedicalLetter> letters = null;
        try {
            letters = this.database.getMedicalLetters();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return letters;
    }

    @Override
    public boolean saveItems(List items) {

        // A null list counts as success and leaves the stored update time as it is.
        if(items == null){
            return true;
        }

        try {
            // Newest modification time among the saved letters
            String temp_upd_tm = null;
            for (Object obj : items) {
                MedicalLetter letter = (MedicalLetter) obj;
                // Null entries are skipped, and an empty status is stored as "".
                if (letter != null) {

                    if (StringUtils.isEmpty(letter.getStatus())) {
                        letter.setStatus("");
                    }

                    // Times are compared as text, ignoring case. For example, "T2" beats "T1", so
                    // the largest string ends up kept.
                    if (StringUtils.isEmpty(temp_upd_tm) || letter.getModifiedUtc().compareToIgnoreCase(temp_upd_tm) > 0) {
                        temp_upd_tm = letter.getModifiedUtc();
                    }

                    this.database.saveMedicalLetter(letter);
                }
            }
            // The update time is written only when at least one letter had a non-empty time. It
            // goes into memory and into Prefs.
            if (!StringUtils.isEmpty(temp_upd_tm)) {
                AppConfig.medicalLetterUpdateTime = temp_upd_tm;
                Prefs.putString(this.context, "Update_Data_Time_Medical_Letter", temp_upd_tm);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public MedicalLetter loadLetter(int id) {
        MedicalLetter letter = null;
        try {
            letter = this.database.getMedicalLetter(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return letter;
    }

    public boolean updateLetter(MedicalLetter letter) {
        boolean success = false;
        try {
            success = this.database.updateMedicalLetter(letter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Success means saveMedicalLetter returned without throwing, because its own result, if it has
     * one, is not checked.
     */
    public boolean insertLetter(MedicalLetter letter) {
        boolean success = false;
        try {
            this.database.saveMedicalLetter(letter);
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

}
