/*
 * Lets a user collect bids made of a digit and a three-character pana, then submit them all in one
 * POST that is checked against the stored wallet balance. Two modes share one amount field:
 * selectedType 0 pairs an open digit with a close pana, and 1 pairs an open pana with a close
 * digit. Each accepted bid is appended to three parallel lists that feed the AdapterSingleGames
 * list, the submit label and the request. A broadcast with a list position removes a bid from all
 * three lists. resetgame runs after setup, each mode switch, each accepted bid and each successful
 * submit; it refreshes the wallet through usercall and rebuilds the form.
 */
package com.ralvoto.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HalfSangamNew extends AppCompatActivity {
    /**
     * Each input sits in its own LinearLayout so resetgame can hide the pair the current mode does
     * not use: openDigit with closePana for type 0, openPana with closeDigit for type 1.
     */
    private LinearLayout llopenDigit;
    private AutoCompleteTextView openDigit;

    private LinearLayout llclosePana;
    private AutoCompleteTextView closePana;
    
    private LinearLayout llopenPana;
    private AutoCompleteTextView openPana;

    private LinearLayout llcloseDigit;
    private AutoCompleteTextView closeDigit;
    
    /**
     * Bid amount shared by both modes; the TextWatcher set up in onCreate caps it at
     * constant.max_single, so the add handler only checks the lower bound.
     */
    private EditText amount;

    private latobold add, submit;
    TextView title, open_game, close_game, date;
    /**
     * open_av starts at "0" but is replaced by the intent extra in onCreate; resetgame disables
     * submit whenever it equals "0".
     */
    String game, market, url, open_av = "0";
    /**
     * total is recomputed from fillamount wherever it is shown or sent; selectedType is 0 for the
     * open-digit mode and 1 for the open-pana mode and picks both the visible inputs and the add
     * branch.
     */
    int total = 0, selectedType = 0;SharedPreferences prefs;ViewDialog progressDialog;RequestQueue requestQueue;BroadcastReceiver mReceiver;
    /**
     * fillnumber, fillamount and fillmarket are parallel: index i in each describes the same bid,
     * so every add and remove touches all three at the same position.
     */
    RecyclerView recyclerview;ArrayList<String> fillnumber=new ArrayList<>();ArrayList<String> fillamount=new ArrayList<>();ArrayList<String> fillmarket=new ArrayList<>();LinearLayout digit_header;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // initViews must run right after setContentView, because every later line here reads the
        // view fields it assigns.
        super.onCreate(savedInstanceState);setContentView(R.layout.activity_halfsangame_new); initViews();
        findViewById(R.id.back).setOnClickListener(view -> finish());
        // Builds the submit URL from constant.prefix and a string resource; the request queue
        // created here is shared by apicall and usercall and stopped in onDestroy.
        url= constant.prefix+getString(R.string.sangam);prefs=getSharedPreferences(constant.prefs, Context.MODE_PRIVATE);requestQueue=Volley.newRequestQueue(getApplicationContext());
        // open_av from the intent overwrites the field default, so the bidding-closed check in
        // resetgame follows the caller's value.
        game=getIntent().getStringExtra("game");market=getIntent().getStringExtra("market");open_av=getIntent().getStringExtra("open_av");
        // Underscores are dropped from market before upper-casing, so market "ab_cd" with game
        // "xy" shows "ABCD, XY"; selectedType starts in the open-digit mode to match the tab
        // colours set next.
        title.setText(market.replace("_","").toUpperCase(Locale.ROOT)+", "+game.toUpperCase(Locale.ROOT));selectedType = 0;
        open_game.setTextColor(getResources().getColor(R.color.md_white_1000));open_game.setBackgroundColor(getResources().getColor(R.color.accent));
        close_game.setTextColor(getResources().getColor(R.color.font)); close_game.setBackgroundColor(getResources().getColor(R.color.gray)); submit.setBackgroundColor(getResources().getColor(R.color.accent));
        // Switching to the open tab highlights it, greys the close tab and calls resetgame("no"),
        // which swaps the visible inputs and clears them but keeps bids already added.
        open_game.setOnClickListener(v -> {
            selectedType = 0;
            open_game.setTextColor(getResources().getColor(R.color.md_white_1000)); open_game.setBackgroundColor(getResources().getColor(R.color.accent));
            close_game.setTextColor(getResources().getColor(R.color.font)); close_game.setBackgroundColor(getResources().getColor(R.color.gray)); submit.setBackgroundColor(getResources().getColor(R.color.accent));
            resetgame("no");
        });

        // Mirror of the open tab: selects type 1 and keeps the collected bids through
        // resetgame("no").
        close_game.setOnClickListener(v -> {
            selectedType = 1;
            close_game.setTextColor(getResources().getColor(R.color.md_white_1000)); close_game.setBackgroundColor(getResources().getColor(R.color.accent));
            open_game.setTextColor(getResources().getColor(R.color.font));open_game.setBackgroundColor(getResources().getColor(R.color.gray));submit.setBackgroundColor(getResources().getColor(R.color.accent));
            resetgame("no");
        });
        amount.addTextChangedListener(new TextWatcher(){
            // Any entry above constant.max_single is replaced with max_single itself, which fires
            // this watcher again with a value that passes; a blank field is skipped so clearing
            // the field is allowed.
            public void beforeTextChanged(CharSequence s, int start, int count, int after){} public void onTextChanged(CharSequence s, int start, int before, int count){if(!s.toString().isEmpty()&&(s!=null)){if(Integer.parseInt(s.toString())>constant.max_single) {amount.setText(""+constant.max_single);}}} public void afterTextChanged(Editable s){}
        });

        // Removes the bid at the broadcast position and refreshes the list and totals
        mReceiver=new BroadcastReceiver(){@Override public void onReceive(Context context, Intent intent){try{int position = Integer.parseInt(intent.getStringExtra("number"));fillamount.remove(position);fillnumber.remove(position);fillmarket.remove(position);}catch(NumberFormatException | IndexOutOfBoundsException ignored){}AdapterSingleGames adapterSingleGames = new AdapterSingleGames(HalfSangamNew.this, fillnumber,fillamount, fillmarket);recyclerview.setLayoutManager(new GridLayoutManager(HalfSangamNew.this, 1));recyclerview.setAdapter(adapterSingleGames); adapterSingleGames.notifyDataSetChanged();
                // After a removal the header shows only while bids remain, and total is summed
                // again from fillamount so the label matches the shortened list.
                if(fillmarket.size()>0){digit_header.setVisibility(View.VISIBLE);}else{digit_header.setVisibility(View.GONE);}total=0;for(int i=0;i<fillamount.size();i++) total=total+Integer.parseInt(fillamount.get(i));
                // With bids of "10" and "25" total is 35 and the label reads "SUBMIT (BIDS = 2
                // POINTS = 35)"; an empty list leaves plain "SUBMIT". The receiver listens for the
                // MAIN action registered as not exported and is unregistered in onDestroy.
                submit.setText("SUBMIT"); if(total>0){submit.setText("SUBMIT (BIDS = "+fillamount.size() + " POINTS = "+total+")");}}}; IntentFilter intentFilter=new IntentFilter("android.intent.action.MAIN"); ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Validates the pair for the current mode and appends one bid; checks run in order and
        // only the first failing one shows an error, so one click flags at most one field.
        add.setOnClickListener(v -> {
        if(selectedType == 0){
            
            // Inputs are trimmed, so " 5 " is checked and stored as "5".
            String open_digit = openDigit.getText().toString().trim();
            String close_pana = closePana.getText().toString().trim();
            String bid_amount = amount.getText().toString().trim();
            // A non-numeric amount leaves b_amount at 0, so it fails the minimum check below
            // whenever constant.min_single is above zero.
            int b_amount = 0;
            try{
                b_amount = Integer.parseInt(bid_amount);
            }catch(NumberFormatException ignored){ 
            }
          // The digit must match one of the entries from digitList; free text typed past the
          // autocomplete is rejected here.
          if (open_digit.isEmpty()){
            openDigit.setError("Enter open digit");
          }else if (!checkDigit(open_digit)){
            openDigit.setError("Enter valid digit");
          }else if (close_pana.isEmpty()){
            closePana.setError("Enter close pana");
          }else if (!checkPana(close_pana)){
            closePana.setError("Enter valid pana");
          }else if (bid_amount.isEmpty() || b_amount < constant.min_single){
            amount.setError("Enter amount between "+constant.min_single+ " - "+constant.max_single);
          }else if (b_amount > Integer.parseInt(prefs.getString("wallet","0"))){
             AlertDialog.Builder builder = new AlertDialog.Builder(HalfSangamNew.this);builder.setMessage("You don't have enough wallet balance to place this bet, Recharge your wallet to play");builder.setCancelable(true);
             builder.setNegativeButton("Close", (dialog, id) -> dialog.cancel());
             AlertDialog alert = builder.create();alert.show();
          }else{
                // The bid text is "digit - pana", for example "4 - 128", tagged "OD-CP" in
                // fillmarket, all appended at the same index.
                fillnumber.add(open_digit+" - "+close_pana);fillamount.add(bid_amount);fillmarket.add("OD-CP");
                // A new adapter is built on each add, so the list always reflects the current list
                // fields even after resetgame has replaced them.
                AdapterSingleGames adapterSingleGames = new AdapterSingleGames(HalfSangamNew.this, fillnumber, fillamount, fillmarket);
                recyclerview.setLayoutManager(new GridLayoutManager(HalfSangamNew.this, 1));recyclerview.setAdapter(adapterSingleGames);
                // The total loop parses every stored amount; they are known to be numeric because
                // each one passed Integer.parseInt in this handler before being added.
                if(fillmarket.size()>0){digit_header.setVisibility(View.VISIBLE);}else{digit_header.setVisibility(View.GONE);}total=0;for(int i=0;i<fillamount.size();i++) total=total+Integer.parseInt(fillamount.get(i));
                submit.setText("SUBMIT"); if(total>0){submit.setText("SUBMIT (BIDS = "+fillamount.size() + " POINTS = "+total+")");}
                // Clears the inputs for the next bid while "no" keeps the collected bids and
                // restores the label from the recomputed total.
                resetgame("no");
        }
            } else if (selectedType == 1){
                
                // These two containers are already visible in this mode after resetgame, so
                // setting them again changes nothing.
                llopenPana.setVisibility(View.VISIBLE);
                llcloseDigit.setVisibility(View.VISIBLE);
                
                String open_pana = openPana.getText().toString().trim();
                String close_digit = closeDigit.getText().toString().trim();
                String bid_amount = amount.getText().toString().trim();
                int b_amount = 0;
                try{
                    b_amount = Integer.parseInt(bid_amount);
                }catch(NumberFormatException ignored){
                }
              // Same order of checks as the open-digit branch with the roles swapped: pana first,
              // then digit, then amount, then wallet.
              if (open_pana.isEmpty()){
                openPana.setError("Enter open pana");
              }else if (!checkPana(open_pana)){
                openPana.setError("Enter valid pana");
              }else if (close_digit.isEmpty()){
                closeDigit.setError("Enter close digit");
              }else if (!checkDigit(close_digit)){
                closeDigit.setError("Enter valid digit");
              }else if (bid_amount.isEmpty() || b_amount < constant.min_single){
                amount.setError("Enter amount between "+constant.min_single+ " - "+constant.max_single);
              }else if (b_amount > Integer.parseInt(prefs.getString("wallet", "0"))){
                 AlertDialog.Builder builder = new AlertDialog.Builder(HalfSangamNew.this);builder.setMessage("You don't have enough wallet balance to place this bet, Recharge your wallet to play");builder.setCancelable(true);
                 builder.setNegativeButton("Close", (dialog, id) -> dialog.cancel());
                 AlertDialog alert = builder.create();alert.show();
              }else{
                
                    // The text is "pana - digit", for example "128 - 4", tagged "OP-CD".
                    fillnumber.add(open_pana+" - "+close_digit);fillamount.add(bid_amount);fillmarket.add("OP-CD");
                    AdapterSingleGames adapterSingleGames = new AdapterSingleGames(HalfSangamNew.this, fillnumber, fillamount, fillmarket);
                    recyclerview.setLayoutManager(new GridLayoutManager(HalfSangamNew.this, 1));recyclerview.setAdapter(adapterSingleGames);
                    if(fillmarket.size()>0){digit_header.setVisibility(View.VISIBLE);}else{digit_header.setVisibility(View.GONE);}total=0;for(int i=0;i<fillamount.size();i++) total=total+Integer.parseInt(fillamount.get(i));
                    submit.setText("SUBMIT"); if(total>0){submit.setText("SUBMIT (BIDS = "+fillamount.size() + " POINTS = "+total+")");}
                    // Keeps the bids and re-derives the label, as in the other branch.
                    resetgame("no");
              }

            }
        });
        // Does nothing while no bid has been added; otherwise the sum of all bids must not exceed
        // the stored wallet before anything is sent.
        submit.setOnClickListener(v -> {
            if(fillnumber.size()>0){total=0;for(int i=0;i<fillamount.size();i++)total+=Integer.parseInt(fillamount.get(i));
                // Numbers and amounts are sent as comma-joined strings in list order, so "4 - 128"
                // with "10" and "128 - 4" with "25" become "4 - 128,128 - 4" and "10,25"; the
                // parallel lists keep each amount aligned with its number.
                if(total<=Integer.parseInt(prefs.getString("wallet","0"))){apicall(TextUtils.join(",", fillnumber),TextUtils.join(",", fillamount));}
                else{AlertDialog.Builder builder1=new AlertDialog.Builder(this); builder1.setMessage("You don't have enough wallet balance to place this bet, Recharge your wallet to play");
                    builder1.setCancelable(true); builder1.setNegativeButton("Close", (dialog, id) -> dialog.cancel());
                    AlertDialog alert11= builder1.create(); alert11.show();
                }
            }
        });
        // Called with an empty action so the lists start empty, the wallet is fetched, and the
        // bidding-closed state is applied before the user adds anything.
        resetgame("");
    }

    /**
     * Posts the joined bids and shows the ViewDialog until a response or error arrives; every
     * outcome hides it.
     */
    private void apicall(String numbers,String amounts){
        progressDialog=new ViewDialog(this); progressDialog.showDialog();
        StringRequest postRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
            @Override public void onResponse(String response){ progressDialog.hideDialog(); try{ JSONObject jsonObject= new JSONObject(response);
                // A success value of "1" opens thankyou with request code 18 and clears all bids;
                // any other value shows the server's msg and keeps the bids for another try.
                if(jsonObject.getString("success").equalsIgnoreCase("1")){Intent intent = new Intent(getApplicationContext(), thankyou.class);startActivityForResult(intent, 18);resetgame("");
                }else{ Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();}
            }catch(JSONException e){ e.printStackTrace(); progressDialog.hideDialog();}
            }
        }, new Response.ErrorListener(){@Override public void onErrorResponse(VolleyError error){ error.printStackTrace(); progressDialog.hideDialog(); Toast.makeText(HalfSangamNew.this, "Check your internet connection", Toast.LENGTH_SHORT).show();}}){
            // getParams reads the total field, which the submit handler set to the sum of
            // fillamount just before calling apicall, along with market, game and the stored
            // mobile.
            @Override protected Map<String, String> getParams() { Map<String, String> params = new HashMap<>();params.put("number",numbers);params.put("amount",amounts); params.put("bazar",market); params.put("total",""+total);params.put("game",game); params.put("mobile",prefs.getString("mobile",null)); return params;}
        }; postRequest.setRetryPolicy(new DefaultRetryPolicy(0,1,1f)); requestQueue.add(postRequest);
    }

    /**
     * Request code 18 matches the thankyou launch in apicall; an OK result resets the form and
     * clears bids once more on return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode==18){
            if(resultCode==RESULT_OK){
                resetgame("");
            }
        }
    }

    /**
     * Builds the strings used for digit autocomplete and checkDigit from getmDigit of each entry
     * in sdNumber.
     */
    private List<String> digitList() {
      List<String> lists = new ArrayList<>();

      for (DigitType digitType : sdNumber()) {
        lists.add(digitType.getmDigit());
      }
      return lists;
    }

    /**
     * Joins the sp, dp and tp tables in that order, 120 plus 90 plus 10 entries, and maps each to
     * getmDigit; checkPana and the pana autocomplete use this list.
     */
    private List<String> panaList() {
      List<DigitType> tempList = new ArrayList<>();
      tempList.addAll(spNumber());
      tempList.addAll(dpNumber());
      tempList.addAll(tpNumber());

      List<String> lists = new ArrayList<>();

      for (DigitType digitType : tempList) {
        lists.add(digitType.getmDigit());
      }
      return lists;
    }

    /**
     * Ten fixed entries, one per character "0" to "9", each built with the tag "sd".
     */
    private static List<DigitType> sdNumber() {
      List<DigitType> mDigitType = new ArrayList<>();
      mDigitType.add(new DigitType("0", "0", "sd"));
      mDigitType.add(new DigitType("1", "1", "sd"));
      mDigitType.add(new DigitType("2", "2", "sd"));
      mDigitType.add(new DigitType("3", "3", "sd"));
      mDigitType.add(new DigitType("4", "4", "sd"));
      mDigitType.add(new DigitType("5", "5", "sd"));
      mDigitType.add(new DigitType("6", "6", "sd"));
      mDigitType.add(new DigitType("7", "7", "sd"));
      mDigitType.add(new DigitType("8", "8", "sd"));
      mDigitType.add(new DigitType("9", "9", "sd"));
      return mDigitType;
    }

    /**
     * Fixed table of 120 entries tagged "sp", twelve for each value of the second constructor
     * argument.
     */
    private static List<DigitType> spNumber() {
      List<DigitType> mDigitType = new ArrayList<>();
      mDigitType.add(new DigitType("128", "1", "sp"));
      mDigitType.add(new DigitType("137", "1", "sp"));
      mDigitType.add(new DigitType("146", "1", "sp"));
      mDigitType.add(new DigitType("236", "1", "sp"));
      mDigitType.add(new DigitType("245", "1", "sp"));
      mDigitType.add(new DigitType("290", "1", "sp"));
      mDigitType.add(new DigitType("380", "1", "sp"));
      mDigitType.add(new DigitType("470", "1", "sp"));
      mDigitType.add(new DigitType("489", "1", "sp"));
      mDigitType.add(new DigitType("560", "1", "sp"));
      mDigitType.add(new DigitType("579", "1", "sp"));
      mDigitType.add(new DigitType("678", "1", "sp"));
      mDigitType.add(new DigitType("129", "2", "sp"));
      mDigitType.add(new DigitType("138", "2", "sp"));
      mDigitType.add(new DigitType("147", "2", "sp"));
      mDigitType.add(new DigitType("156", "2", "sp"));
      mDigitType.add(new DigitType("237", "2", "sp"));
      mDigitType.add(new DigitType("246", "2", "sp"));
      mDigitType.add(new DigitType("345", "2", "sp"));
      mDigitType.add(new DigitType("390", "2", "sp"));
      mDigitType.add(new DigitType("480", "2", "sp"));
      mDigitType.add(new DigitType("570", "2", "sp"));
      mDigitType.add(new DigitType("589", "2", "sp"));
      mDigitType.add(new DigitType("679", "2", "sp"));
      mDigitType.add(new DigitType("120", "3", "sp"));
      mDigitType.add(new DigitType("139", "3", "sp"));
      mDigitType.add(new DigitType("148", "3", "sp"));
      mDigitType.add(new DigitType("157", "3", "sp"));
      mDigitType.add(new DigitType("238", "3", "sp"));
      mDigitType.add(new DigitType("247", "3", "sp"));
      mDigitType.add(new DigitType("256", "3", "sp"));
      mDigitType.add(new DigitType("346", "3", "sp"));
      mDigitType.add(new DigitType("490", "3", "sp"));
      mDigitType.add(new DigitType("580", "3", "sp"));
      mDigitType.add(new DigitType("670", "3", "sp"));
      mDigitType.add(new DigitType("689", "3", "sp"));
      mDigitType.add(new DigitType("130", "4", "sp"));
      mDigitType.add(new DigitType("149", "4", "sp"));
      mDigitType.add(new DigitType("158", "4", "sp"));
      mDigitType.add(new DigitType("167", "4", "sp"));
      mDigitType.add(new DigitType("239", "4", "sp"));
      mDigitType.add(new DigitType("248", "4", "sp"));
      mDigitType.add(new DigitType("257", "4", "sp"));
      mDigitType.add(new DigitType("347", "4", "sp"));
      mDigitType.add(new DigitType("356", "4", "sp"));
      mDigitType.add(new DigitType("590", "4", "sp"));
      mDigitType.add(new DigitType("680", "4", "sp"));
      mDigitType.add(new DigitType("789", "4", "sp"));
      mDigitType.add(new DigitType("140", "5", "sp"));
      mDigitType.add(new DigitType("159", "5", "sp"));
      mDigitType.add(new DigitType("168", "5", "sp"));
      mDigitType.add(new DigitType("230", "5", "sp"));
      mDigitType.add(new DigitType("249", "5", "sp"));
      mDigitType.add(new DigitType("258", "5", "sp"));
      mDigitType.add(new DigitType("267", "5", "sp"));
      mDigitType.add(new DigitType("348", "5", "sp"));
      mDigitType.add(new DigitType("357", "5", "sp"));
      mDigitType.add(new DigitType("456", "5", "sp"));
      mDigitType.add(new DigitType("690", "5", "sp"));
      mDigitType.add(new DigitType("780", "5", "sp"));
      mDigitType.add(new DigitType("123", "6", "sp"));
      mDigitType.add(new DigitType("150", "6", "sp"));
      mDigitType.add(new DigitType("169", "6", "sp"));
      mDigitType.add(new DigitType("178", "6", "sp"));
      mDigitType.add(new DigitType("240", "6", "sp"));
      mDigitType.add(new DigitType("259", "6", "sp"));
      mDigitType.add(new DigitType("268", "6", "sp"));
      mDigitType.add(new DigitType("349", "6", "sp"));
      mDigitType.add(new DigitType("358", "6", "sp"));
      mDigitType.add(new DigitType("367", "6", "sp"));
      mDigitType.add(new DigitType("457", "6", "sp"));
      mDigitType.add(new DigitType("790", "6", "sp"));
      mDigitType.add(new DigitType("124", "7", "sp"));
      mDigitType.add(new DigitType("160", "7", "sp"));
      mDigitType.add(new DigitType("179", "7", "sp"));
      mDigitType.add(new DigitType("250", "7", "sp"));
      mDigitType.add(new DigitType("269", "7", "sp"));
      mDigitType.add(new DigitType("278", "7", "sp"));
      mDigitType.add(new DigitType("340", "7", "sp"));
      mDigitType.add(new DigitType("359", "7", "sp"));
      mDigitType.add(new DigitType("368", "7", "sp"));
      mDigitType.add(new DigitType("458", "7", "sp"));
      mDigitType.add(new DigitType("467", "7", "sp"));
      mDigitType.add(new DigitType("890", "7", "sp"));
      mDigitType.add(new DigitType("125", "8", "sp"));
      mDigitType.add(new DigitType("134", "8", "sp"));
      mDigitType.add(new DigitType("170", "8", "sp"));
      mDigitType.add(new DigitType("189", "8", "sp"));
      mDigitType.add(new DigitType("260", "8", "sp"));
      mDigitType.add(new DigitType("279", "8", "sp"));
      mDigitType.add(new DigitType("350", "8", "sp"));
      mDigitType.add(new DigitType("369", "8", "sp"));
      mDigitType.add(new DigitType("378", "8", "sp"));
      mDigitType.add(new DigitType("459", "8", "sp"));
      mDigitType.add(new DigitType("567", "8", "sp"));
      mDigitType.add(new DigitType("468", "8", "sp"));
      mDigitType.add(new DigitType("126", "9", "sp"));
      mDigitType.add(new DigitType("135", "9", "sp"));
      mDigitType.add(new DigitType("180", "9", "sp"));
      mDigitType.add(new DigitType("234", "9", "sp"));
      mDigitType.add(new DigitType("270", "9", "sp"));
      mDigitType.add(new DigitType("289", "9", "sp"));
      mDigitType.add(new DigitType("360", "9", "sp"));
      mDigitType.add(new DigitType("379", "9", "sp"));
      mDigitType.add(new DigitType("450", "9", "sp"));
      mDigitType.add(new DigitType("469", "9", "sp"));
      mDigitType.add(new DigitType("478", "9", "sp"));
      mDigitType.add(new DigitType("568", "9", "sp"));
      mDigitType.add(new DigitType("127", "0", "sp"));
      mDigitType.add(new DigitType("136", "0", "sp"));
      mDigitType.add(new DigitType("145", "0", "sp"));
      mDigitType.add(new DigitType("190", "0", "sp"));
      mDigitType.add(new DigitType("235", "0", "sp"));
      mDigitType.add(new DigitType("280", "0", "sp"));
      mDigitType.add(new DigitType("370", "0", "sp"));
      mDigitType.add(new DigitType("389", "0", "sp"));
      mDigitType.add(new DigitType("460", "0", "sp"));
      mDigitType.add(new DigitType("479", "0", "sp"));
      mDigitType.add(new DigitType("569", "0", "sp"));
      mDigitType.add(new DigitType("578", "0", "sp"));
      return mDigitType;
    }

    /**
     * Fixed table of 90 entries tagged "dp", nine for each value of the second constructor
     * argument.
     */
    private static List<DigitType> dpNumber() {
      List<DigitType> mDigitType = new ArrayList<>();
      mDigitType.add(new DigitType("100", "1", "dp"));
      mDigitType.add(new DigitType("119", "1", "dp"));
      mDigitType.add(new DigitType("155", "1", "dp"));
      mDigitType.add(new DigitType("227", "1", "dp"));
      mDigitType.add(new DigitType("335", "1", "dp"));
      mDigitType.add(new DigitType("344", "1", "dp"));
      mDigitType.add(new DigitType("399", "1", "dp"));
      mDigitType.add(new DigitType("588", "1", "dp"));
      mDigitType.add(new DigitType("669", "1", "dp"));
      mDigitType.add(new DigitType("110", "2", "dp"));
      mDigitType.add(new DigitType("200", "2", "dp"));
      mDigitType.add(new DigitType("228", "2", "dp"));
      mDigitType.add(new DigitType("255", "2", "dp"));
      mDigitType.add(new DigitType("336", "2", "dp"));
      mDigitType.add(new DigitType("499", "2", "dp"));
      mDigitType.add(new DigitType("660", "2", "dp"));
      mDigitType.add(new DigitType("688", "2", "dp"));
      mDigitType.add(new DigitType("778", "2", "dp"));
      mDigitType.add(new DigitType("166", "3", "dp"));
      mDigitType.add(new DigitType("229", "3", "dp"));
      mDigitType.add(new DigitType("300", "3", "dp"));
      mDigitType.add(new DigitType("337", "3", "dp"));
      mDigitType.add(new DigitType("355", "3", "dp"));
      mDigitType.add(new DigitType("445", "3", "dp"));
      mDigitType.add(new DigitType("599", "3", "dp"));
      mDigitType.add(new DigitType("779", "3", "dp"));
      mDigitType.add(new DigitType("788", "3", "dp"));
      mDigitType.add(new DigitType("112", "4", "dp"));
      mDigitType.add(new DigitType("220", "4", "dp"));
      mDigitType.add(new DigitType("266", "4", "dp"));
      mDigitType.add(new DigitType("338", "4", "dp"));
      mDigitType.add(new DigitType("400", "4", "dp"));
      mDigitType.add(new DigitType("446", "4", "dp"));
      mDigitType.add(new DigitType("455", "4", "dp"));
      mDigitType.add(new DigitType("699", "4", "dp"));
      mDigitType.add(new DigitType("770", "4", "dp"));
      mDigitType.add(new DigitType("113", "5", "dp"));
      mDigitType.add(new DigitType("122", "5", "dp"));
      mDigitType.add(new DigitType("177", "5", "dp"));
      mDigitType.add(new DigitType("339", "5", "dp"));
      mDigitType.add(new DigitType("366", "5", "dp"));
      mDigitType.add(new DigitType("447", "5", "dp"));
      mDigitType.add(new DigitType("500", "5", "dp"));
      mDigitType.add(new DigitType("799", "5", "dp"));
      mDigitType.add(new DigitType("889", "5", "dp"));
      mDigitType.add(new DigitType("114", "6", "dp"));
      mDigitType.add(new DigitType("277", "6", "dp"));
      mDigitType.add(new DigitType("330", "6", "dp"));
      mDigitType.add(new DigitType("448", "6", "dp"));
      mDigitType.add(new DigitType("466", "6", "dp"));
      mDigitType.add(new DigitType("556", "6", "dp"));
      mDigitType.add(new DigitType("600", "6", "dp"));
      mDigitType.add(new DigitType("880", "6", "dp"));
      mDigitType.add(new DigitType("899", "6", "dp"));
      mDigitType.add(new DigitType("115", "7", "dp"));
      mDigitType.add(new DigitType("133", "7", "dp"));
      mDigitType.add(new DigitType("188", "7", "dp"));
      mDigitType.add(new DigitType("223", "7", "dp"));
      mDigitType.add(new DigitType("377", "7", "dp"));
      mDigitType.add(new DigitType("449", "7", "dp"));
      mDigitType.add(new DigitType("557", "7", "dp"));
      mDigitType.add(new DigitType("566", "7", "dp"));
      mDigitType.add(new DigitType("700", "7", "dp"));
      mDigitType.add(new DigitType("116", "8", "dp"));
      mDigitType.add(new DigitType("224", "8", "dp"));
      mDigitType.add(new DigitType("233", "8", "dp"));
      mDigitType.add(new DigitType("288", "8", "dp"));
      mDigitType.add(new DigitType("440", "8", "dp"));
      mDigitType.add(new DigitType("477", "8", "dp"));
      mDigitType.add(new DigitType("558", "8", "dp"));
      mDigitType.add(new DigitType("800", "8", "dp"));
      mDigitType.add(new DigitType("990", "8", "dp"));
      mDigitType.add(new DigitType("117", "9", "dp"));
      mDigitType.add(new DigitType("144", "9", "dp"));
      mDigitType.add(new DigitType("199", "9", "dp"));
      mDigitType.add(new DigitType("225", "9", "dp"));
      mDigitType.add(new DigitType("388", "9", "dp"));
      mDigitType.add(new DigitType("559", "9", "dp"));
      mDigitType.add(new DigitType("577", "9", "dp"));
      mDigitType.add(new DigitType("667", "9", "dp"));
      mDigitType.add(new DigitType("900", "9", "dp"));
      mDigitType.add(new DigitType("118", "0", "dp"));
      mDigitType.add(new DigitType("226", "0", "dp"));
      mDigitType.add(new DigitType("244", "0", "dp"));
      mDigitType.add(new DigitType("299", "0", "dp"));
      mDigitType.add(new DigitType("334", "0", "dp"));
      mDigitType.add(new DigitType("488", "0", "dp"));
      mDigitType.add(new DigitType("550", "0", "dp"));
      mDigitType.add(new DigitType("668", "0", "dp"));
      mDigitType.add(new DigitType("677", "0", "dp"));
      return mDigitType;
    }

    /**
     * Fixed table of 10 entries tagged "tp".
     */
    private static List<DigitType> tpNumber() {
      List<DigitType> mDigitType = new ArrayList<>();
      mDigitType.add(new DigitType("777", "1", "tp"));
      mDigitType.add(new DigitType("444", "2", "tp"));
      mDigitType.add(new DigitType("111", "3", "tp"));
      mDigitType.add(new DigitType("888", "4", "tp"));
      mDigitType.add(new DigitType("555", "5", "tp"));
      mDigitType.add(new DigitType("222", "6", "tp"));
      mDigitType.add(new DigitType("999", "7", "tp"));
      mDigitType.add(new DigitType("666", "8", "tp"));
      mDigitType.add(new DigitType("333", "9", "tp"));
      mDigitType.add(new DigitType("000", "0", "tp"));
      return mDigitType;
    }

    /**
     * Rebuilds digitList on every call and tests exact string equality, so "05" or "5 " fail while
     * "5" passes.
     */
    public boolean checkDigit(String value) {
      for (String item : digitList()) {
        if (value.equals(item)) {
          return true;
        }
      }
      return false;
    }

    /**
     * Exact match against the rebuilt pana list: "128" passes, while any string that is not three
     * characters long, such as "12", fails because every entry has three.
     */
    public boolean checkPana(String value) {
      for (String item : panaList()) {
        if (value.equals(item)) {
          return true;
        }
      }
      return false;
    }
    @Override protected void onResume(){super.onResume();}
    /**
     * Unregisters the receiver registered in onCreate and stops the shared queue so no pending
     * response reaches this activity after it is destroyed.
     */
    @Override protected void onDestroy(){unregisterReceiver(mReceiver);requestQueue.stop();super.onDestroy();}

    /**
     * An empty action discards all bids by creating new lists; any other value, used as "no",
     * keeps them and recomputes total and the label from fillamount.
     */
    private void resetgame(String action){
        // Each reset starts a wallet refresh; the response arrives later, so wallet checks right
        // after a reset can still use the previously stored balance.
        usercall();
        // Shows only the input pair for the current mode; a selectedType other than 0 or 1 would
        // leave the visibilities unchanged.
        if(selectedType == 0){
            llopenDigit.setVisibility(View.VISIBLE);
            llclosePana.setVisibility(View.VISIBLE);
            llopenPana.setVisibility(View.GONE);
            llcloseDigit.setVisibility(View.GONE);
        } else if (selectedType == 1){
            llopenPana.setVisibility(View.VISIBLE);
            llcloseDigit.setVisibility(View.VISIBLE);
            llopenDigit.setVisibility(View.GONE);
            llclosePana.setVisibility(View.GONE);
        }
        // All four inputs and the amount are cleared in both modes, so switching tabs drops
        // half-typed values of the hidden pair too.
        openDigit.getText().clear(); closePana.getText().clear(); openPana.getText().clear(); closeDigit.getText().clear(); amount.getText().clear();
        // Submit is re-enabled and given its default text here so the bidding-closed check at the
        // end can override it.
        total=0;submit.setText("SUBMIT"); submit.setBackgroundColor(getResources().getColor(R.color.accent));submit.setEnabled(true);
        // New list objects replace the fields, so any adapter built on the old lists no longer
        // reflects them and a fresh adapter is set below.
        if(action.isEmpty()){fillnumber=new ArrayList<>();fillamount=new ArrayList<>();fillmarket=new ArrayList<>();
            if(fillmarket.size()>0){digit_header.setVisibility(View.VISIBLE);}else{digit_header.setVisibility(View.GONE);}
            AdapterSingleGames adapterSingleGames=new AdapterSingleGames(HalfSangamNew.this,fillnumber,fillamount,fillmarket); recyclerview.setLayoutManager(new GridLayoutManager(HalfSangamNew.this,1)); recyclerview.setAdapter(adapterSingleGames);
        }else{
            // With bids kept, the header and the label follow the remaining list, and total is
            // summed from zero since it was reset above.
            if(fillmarket.size()>0){digit_header.setVisibility(View.VISIBLE); }else{digit_header.setVisibility(View.GONE); }
            for (int i = 0; i < fillamount.size(); i++){total = total+Integer.parseInt(fillamount.get(i));}
            // When open_av is "0" the button is greyed, disabled and relabelled last, overriding
            // any bid count shown just before.
            if(total>0){submit.setText("SUBMIT (BIDS = "+fillamount.size() + " POINTS = "+total+")");}}if(open_av.equals("0")){submit.setText("Bidding closed");submit.setBackgroundColor(getResources().getColor(R.color.gray));submit.setEnabled(false);}
    }

    /**
     * Posts the stored mobile and session to the home endpoint and reacts to the reply, which
     * either signs the user out or updates the stored wallet.
     */
    private void usercall(){
        String homeurl=constant.prefix+getString(R.string.home);
        StringRequest postRequest=new StringRequest(Request.Method.POST, homeurl, new Response.Listener<String>(){@Override public void onResponse(String response){
            try{ SharedPreferences preferences=getSharedPreferences(constant.prefs, MODE_PRIVATE); JSONObject jsonObject=new JSONObject(response); SharedPreferences.Editor editor=preferences.edit();
                // An inactive account or an expired session clears all stored preferences and
                // opens login with CLEAR_TOP before finishing this activity; otherwise the reply's
                // wallet value is saved for the balance checks.
                if(jsonObject.getString("active").equals("0")){ Toast.makeText(HalfSangamNew.this, "Your account temporarily disabled by admin", Toast.LENGTH_SHORT).show(); preferences.edit().clear().apply();Intent in=new Intent(getApplicationContext(), login.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);startActivity(in);finish();
                }else if(jsonObject.getString("session").equals("0")){Toast.makeText(HalfSangamNew.this, "Session expired ! Please login again", Toast.LENGTH_SHORT).show(); preferences.edit().clear().apply();
                    Intent in=new Intent(getApplicationContext(), login.class); in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in); finish();
                }else{ editor.putString("wallet",jsonObject.getString("wallet")).apply();}
            }catch(JSONException e){ e.printStackTrace();}
        }}, new Response.ErrorListener(){ @Override public void onErrorResponse(VolleyError error){ error.printStackTrace(); Toast.makeText(HalfSangamNew.this, "Check your internet connection", Toast.LENGTH_SHORT).show();}}
        ){@Override protected Map<String, String> getParams() {SharedPreferences preferences=getSharedPreferences(constant.prefs, MODE_PRIVATE);Map<String, String> params = new HashMap<>();params.put("app","kalyanpro");
                // Mobile and session come from the same preferences file the sign-out branch
                // clears, so after a sign-out both are read as null.
                params.put("mobile",preferences.getString("mobile",null));params.put("session",getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("session",null));return params;}
        };  postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f)); requestQueue.add(postRequest);
    }

	/**
	 * Binds all view fields and fills the autocomplete adapters; onCreate calls it before any
	 * listener is set.
	 */
	private void initViews(){
      llopenDigit = findViewById(R.id.ll_o_number);
      openDigit = findViewById(R.id.o_digit);

      llclosePana = findViewById(R.id.ll_c_pana);
      closePana = findViewById(R.id.c_pana);
      
      llopenPana = findViewById(R.id.ll_o_pana);
      openPana = findViewById(R.id.o_pana);
    
      llcloseDigit = findViewById(R.id.ll_c_digit);
      closeDigit = findViewById(R.id.c_digit);
      
      amount = findViewById(R.id.amount);

      submit =findViewById(R.id.submit);
      title=findViewById(R.id.title);
      open_game=findViewById(R.id.open_game);
      close_game=findViewById(R.id.close_game);
      // Shows the current date with the month abbreviation and day on one line and the year below,
      // in the device's default locale.
      date=findViewById(R.id.date);date.setText(new SimpleDateFormat("MMM, d\nyyyy",Locale.getDefault()).format(new Date()));
      
      // One digit adapter backs both digit inputs and one pana adapter backs both pana inputs, so
      // suggestions match exactly what checkDigit and checkPana accept.
      ArrayAdapter<String> digitAdapter = new ArrayAdapter<>(this,R.layout.simple_list_item_2,digitList());
      openDigit.setAdapter(digitAdapter); closeDigit.setAdapter(digitAdapter);
      
      ArrayAdapter<String> panaAdapter = new ArrayAdapter<>(this,R.layout.simple_list_item_2,panaList());
      openPana.setAdapter(panaAdapter); closePana.setAdapter(panaAdapter);

      digit_header=findViewById(R.id.digit_header);
      recyclerview=findViewById(R.id.recyclerview);
      add=findViewById(R.id.add);
    }
}
