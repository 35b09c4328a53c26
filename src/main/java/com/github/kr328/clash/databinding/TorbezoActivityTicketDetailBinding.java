/*
 * Collects the ticket detail screen's views for direct field access. inflate creates the ticket
 * detail layout with no parent and finds its nine child views by id once. The constructor stores
 * them unchanged, and getRoot exposes the LinearLayout root for the caller to attach.
 */
package com.github.kr328.clash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class TorbezoActivityTicketDetailBinding {
   private final LinearLayout rootView;
   public final LinearLayout bottomBox;
   public final Button btnSend;
   public final Button btnStatus;
   public final EditText etReply;
   public final RelativeLayout loadingBox;
   public final RecyclerView rvMsg;
   public final LinearLayout topBox;
   public final TextView tvSubject;
   public final TextView tvTime;

   public TorbezoActivityTicketDetailBinding(LinearLayout layout, LinearLayout bottomBox, Button btnSend, Button btnStatus, EditText etReply, RelativeLayout loadingBox, RecyclerView rvMsg, LinearLayout topBox, TextView tvSubject, TextView tvTime) {
      super();
      this.rootView = layout;
      this.bottomBox = bottomBox;
      this.btnSend = btnSend;
      this.btnStatus = btnStatus;
      this.etReply = etReply;
      this.loadingBox = loadingBox;
      this.rvMsg = rvMsg;
      this.topBox = topBox;
      this.tvSubject = tvSubject;
      this.tvTime = tvTime;
   }

   public LinearLayout getRoot() {
      return rootView;
   }

   public static TorbezoActivityTicketDetailBinding inflate(LayoutInflater inflater) {
      // Because the layout is inflated detached, the root gets no layout parameters from a parent
      // until the caller adds it somewhere.
      View v = inflater.inflate(R.layout.torbezo_activity_ticket_detail, null, false);
      // The root must be a LinearLayout or the cast throws. A missing id gives a null field
      // instead of an error here.
      return new TorbezoActivityTicketDetailBinding((LinearLayout) v, v.findViewById(R.id.bottomBox), v.findViewById(R.id.btnSend), v.findViewById(R.id.btnStatus), v.findViewById(R.id.etReply), v.findViewById(R.id.loadingBox), v.findViewById(R.id.rvMsg), v.findViewById(R.id.topBox), v.findViewById(R.id.tvSubject), v.findViewById(R.id.tvTime));
   }
}
