package air.lovby.activities;

import air.lovby.R;
import air.lovby.fragments.RegisterStep1Fragment;
import air.lovby.fragments.RegisterStep2Fragment;
import air.lovby.fragments.RegisterStep3Fragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Hosts the three registration steps in R.id.container. Step 1 gets the intent's extras (social,
 * and the optional name, surname, email, birthDate, gender) as its arguments; each step hands the
 * form bundle to the next. Back rebuilds the previous step from that bundle (a social sign-up has
 * no step 2).
 */
public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            show(new RegisterStep1Fragment(), extras != null ? extras : new Bundle());
        }
    }

    private void show(Fragment step, Bundle data) {
        step.setArguments(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, step).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current instanceof RegisterStep3Fragment) {
            Bundle data = ((RegisterStep3Fragment) current).getRegistrationData();
            show("no".equals(data.getString("social")) ? new RegisterStep2Fragment() : new RegisterStep1Fragment(), data);
        } else if (current instanceof RegisterStep2Fragment) {
            show(new RegisterStep1Fragment(), ((RegisterStep2Fragment) current).getRegistrationData());
        } else {
            super.onBackPressed();
        }
    }
}
