/*
 * Builds one list row per entry of AppUtils.songs and opens SongPlayActivity for a tapped row. The
 * song's index is passed as the "Position" extra. Row i and song i always match, because the title
 * array is sized from AppUtils.songs.
 */
package com.jalradex.bollywoodringtone.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalradex.bollywoodringtone.R;

import ringtone.app.common.util.AppUtils;

/**
 * Lists every song of AppUtils.songs, titled as the song screen titles it. A tapped row opens that
 * song's screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String appName = getString(R.string.app_name);
        // With three songs, this gives three titles, and the ListView shows them in the same
        // order.
        String[] titles = new String[AppUtils.songs.length];
        for (int i = 0; i < titles.length; i++) {
            // Numbers start at 1 for the reader. With the app name "Ringtones", row 0 reads
            // "Ringtones 1".
            titles[i] = appName + " " + (i + 1);
        }
        ListView listSongs = findViewById(R.id.list_songs);
        listSongs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the zero-based row index, so it equals the song index. Tapping the
                // second row sends Position 1.
                startActivity(new Intent(MainActivity.this, SongPlayActivity.class).putExtra("Position", position));
            }
        });
    }
}
