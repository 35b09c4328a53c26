/*
 * Holds the new-ticket form: the subject and content fields and the submit button, looked up once
 * under a LinearLayout root. inflate passes no parent and attachToRoot false. The root's layout
 * attributes therefore have no parent to apply to, and the caller attaches getRoot() itself.
 */
package com.torbezo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbezo.app.R;

/**
 * View references for the new ticket screen.
 */
public final class TorbezoActivityTicketCreateBinding {
   private final LinearLayout rootView;
   public final Button btnSubmit;
   public final EditText inputContent;
   public final EditText inputSubject;

   public TorbezoActivityTicketCreateBinding(LinearLayout layout, Button btnSubmit, EditText inputContent, EditText inputSubject) {
      this.rootView = layout;
      this.btnSubmit = btnSubmit;
      this.inputContent = inputContent;
      this.inputSubject = inputSubject;
   }

   public LinearLayout getRoot() {
      return rootView;
   }

   public static TorbezoActivityTicketCreateBinding inflate(LayoutInflater inflater) {
      View v = inflater.inflate(R.layout.torbezo_activity_ticket_create, null, false);
      // The arguments must follow the constructor's order, with content before subject.
      return new TorbezoActivityTicketCreateBinding((LinearLayout) v, v.findViewById(R.id.btnSubmit), v.findViewById(R.id.inputContent), v.findViewById(R.id.inputSubject));
   }
}
