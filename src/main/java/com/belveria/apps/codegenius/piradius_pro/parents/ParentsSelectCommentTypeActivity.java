/*
 * Lets the parent choose among feedback, suggestion and query, then opens
 * ParentsAddNewCommentActivity for that choice. Each of the three rows starts the same activity
 * with the same flags and differs only in the string passed as the "DEFAULT" extra: "0" for
 * feedback, "1" for suggestion, "2" for query. This screen does not finish when a choice is made,
 * so it stays below the new screen. Up arrow and back key both close it.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belveria.apps.codegenius.piradius_pro.R;

public class ParentsSelectCommentTypeActivity extends AppCompatActivity{

    /**
     * Each row opens the comment form with its own "DEFAULT" value.
     */
    LinearLayout llfeedback,llSuggestion,llParentsQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_select_comment_type);

        // Has to run before the listeners are set, since it assigns the three rows they attach to.
        FindView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        llfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i1 = new Intent(ParentsSelectCommentTypeActivity.this, ParentsAddNewCommentActivity.class);
                // "0" marks feedback; the comment screen reads this extra under the key "DEFAULT".
                i1.putExtra("DEFAULT","0");
                // CLEAR_TOP means that if a comment screen is already in the task, the activities
                // above it are cleared and it is brought forward rather than stacked again.
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);
            }
        });

        llSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i1 = new Intent(ParentsSelectCommentTypeActivity.this, ParentsAddNewCommentActivity.class);
                // "1" marks suggestion; every other part of the intent is the same as for
                // feedback.
                i1.putExtra("DEFAULT","1");
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);
            }
        });

        llParentsQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i1 = new Intent(ParentsSelectCommentTypeActivity.this, ParentsAddNewCommentActivity.class);
                // "2" marks a parent query.
                i1.putExtra("DEFAULT","2");
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);
            }
        });

    }

    /**
     * Looks up the three choice rows in the inflated layout; onCreate calls it after
     * setContentView.
     */
    private void FindView() {
        llfeedback=(LinearLayout) findViewById(R.id.ll_feedback_comment_type);
        llSuggestion=(LinearLayout) findViewById(R.id.ll_suggestion_comment_type);
        llParentsQuery=(LinearLayout) findViewById(R.id.ll_parents_query_comment_type);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity and returns true so the default handling is skipped.
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
