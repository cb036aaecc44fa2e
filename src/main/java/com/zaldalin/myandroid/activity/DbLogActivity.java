/*
 * Shows logged data-usage records as one inflated row each and lets the user export the data_usage
 * table as a CSV file. onCreate sets the layout, then initViews wires the export button and action
 * bar and loads models, and populateRows turns each model into a row inside rowContainer. The
 * export button reaches exportDatabase through onClick; it reads the table, writes the file to
 * external storage and passes its URI to an ACTION_SEND intent. The action bar's up arrow finishes
 * the activity.
 */
package com.zaldalin.myandroid.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.model.DbModel;

import lib.app.common.constants.AppConstants;
import lib.app.common.database.DatabaseHelper;
import lib.app.common.database.DbModelLoader;
import lib.app.common.util.ByteFormatter;
import lib.csv.CsvWriter;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class DbLogActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parent layout that receives one db_row view per model; assigned in initViews.
     */
    private LinearLayout rowContainer;
    /**
     * Filled once in initViews; a null or empty list shows no rows.
     */
    private ArrayList<DbModel> models;

    /** Writes the data_usage table to a CSV file and offers it through a share intent. */
    private void exportDatabase() {
        getDatabasePath(AppConstants.DATABASE_NAME);


        SQLiteOpenHelper dbTracker = DatabaseHelper.getInstance(getApplicationContext());
        File exportDir = new File(Environment.getExternalStorageDirectory(), "");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        File file = new File(exportDir, AppConstants.EXPORT_FILE_NAME);
        try {
            // createNewFile leaves an existing file in place, but FileWriter truncates it, so each
            // export replaces the previous one.
            file.createNewFile();
            CsvWriter csvWrite = new CsvWriter(new FileWriter(file));
            SQLiteDatabase db = dbTracker.getReadableDatabase();
            Cursor curCSV = db.rawQuery("SELECT * FROM data_usage", null);
            // The header row holds every column name the query returns.
            csvWrite.writeNext(curCSV.getColumnNames());
            while (curCSV.moveToNext()) {
                // Each record contributes only columns 0 to 4 as strings, so header and data rows
                // line up only when the table has exactly five columns.
                String arrStr[] = {curCSV.getString(0), curCSV.getString(1), curCSV.getString(2), curCSV.getString(3), curCSV.getString(4)};
                csvWrite.writeNext(arrStr);
            }
            // Closing the writer first flushes the file before another app is asked to read it.
            csvWrite.close();
            curCSV.close();
            Uri uri = Uri.fromFile(file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.EXPORT_SUBJECT);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(AppConstants.EXPORT_MIME_TYPE);
            startActivity(shareIntent);

        } catch (Exception sqlEx) {
            // Any failure from file creation, the query or starting the share is logged, and the
            // method returns without sharing.
            Log.e(">>EXPORT DB", sqlEx.getMessage(), sqlEx);
        }
    }

    private void loadModels() {
        models = DbModelLoader.load();
    }

    private void initViews() {
        rowContainer = (LinearLayout) findViewById(R.id.container);
        Button btn = (Button) findViewById(R.id.export);

        btn.setOnClickListener(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.reload_blue)));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(AppConstants.DB_LOG_TITLE);
        }
        loadModels();
    }

    private void populateRows() {
        // A null or empty list leaves the container empty.
        if (models != null && models.size() > 0) {
            for (int i = 0; i < models.size(); i++) {
                DbModel model = models.get(i);
                LayoutInflater inflater = LayoutInflater.from(this);
                LinearLayout row = (LinearLayout) inflater.inflate(R.layout.db_row, null);
                TextView t1 = (TextView) row.findViewById(R.id.rowid);
                TextView t2 = (TextView) row.findViewById(R.id.time);
                // The label is the zero-based list position, so the third model shows "2".
                t1.setText(String.valueOf(i));
                t2.setText(model.getTime_stamp());
                t2 = (TextView) row.findViewById(R.id.mobile);
                // Mobile, total and both base values are held as strings and parsed as long byte
                // counts; a non-numeric value throws NumberFormatException out of onCreate.
                t2.setText(ByteFormatter.format(Long.parseLong(model.getMobile())));
                t2 = (TextView) row.findViewById(R.id.total);
                t2.setText(ByteFormatter.format(Long.parseLong(model.getTotal())));
                t2 = (TextView) row.findViewById(R.id.baseM);
                t2.setText(ByteFormatter.format(Long.parseLong(model.getBase_mobile())));
                t2 = (TextView) row.findViewById(R.id.baseT);
                t2.setText(ByteFormatter.format(Long.parseLong(model.getBase_total())));
                rowContainer.addView(row);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The id check makes any other view sharing this listener do nothing.
        if (v.getId() == R.id.export)
            exportDatabase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_log);
        // initViews must run first because it assigns rowContainer and models, which populateRows
        // reads.
        initViews();
        populateRows();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in initViews closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
