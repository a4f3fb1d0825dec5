/*
 * Acts as a menu of three cards, each of which starts one transport screen (routes, vehicles or
 * transport students) on top of this one, while Up closes the menu.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.belveria.apps.codegenius.piradius_pro.R;

/**
 * The transport module's hub: cards to the routes, the vehicles and the transport students.
 */
public class TransportActivity extends AppCompatActivity {

    CardView cardRoutes, cardVehicles, cardStudents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cardRoutes = (CardView) findViewById(R.id.card_routes_transport);
        cardVehicles = (CardView) findViewById(R.id.card_vehicles_transport);
        cardStudents = (CardView) findViewById(R.id.card_students_transport);

        // Each card starts its screen without finishing this one, so Back from the routes,
        // vehicles or students screen returns to this menu.
        cardRoutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransportActivity.this, RouteListActivity.class));
            }
        });

        cardVehicles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransportActivity.this, VehiclesListActivity.class));
            }
        });

        cardStudents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransportActivity.this, TransportStudentListActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing here closes the hub itself, and the call still falls through to super, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
