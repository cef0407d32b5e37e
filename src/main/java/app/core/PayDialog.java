package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;

/**
 * The fast pay dialog of a paid course: shows the course and its price, takes the buyer's mobile
 * number and hands it to the PayListener, which starts the payment.
 */
public class PayDialog extends Dialog {

    public PayDialog(final Builder builder) {
        super(builder.activity, R.style.cc_dialog_theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(builder.activity).inflate(R.layout.cc_course_dialog_pay, null);
        ((TextView) view.findViewById(R.id.pay_course_name)).setText(builder.courseName);
        ((TextView) view.findViewById(R.id.pay_course_price)).setText(String.valueOf(builder.coursePrice));
        final EditText mobileEdit = (EditText) view.findViewById(R.id.pay_mobile_edit);
        view.findViewById(R.id.pay_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (builder.payListener != null) {
                    builder.payListener.onPaySelected(mobileEdit.getText().toString().trim());
                }
            }
        });
        setContentView(view);
    }

    public interface PayListener {
        void onPaySelected(String mobile);
    }

    public static class Builder {
        private Activity activity;
        private long courseId;
        private String courseName;
        private double coursePrice;
        private PayListener payListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCourseId(long courseId) {
            this.courseId = courseId;
            return this;
        }

        public Builder setCourseName(String courseName) {
            this.courseName = courseName;
            return this;
        }

        public Builder setCoursePrice(double coursePrice) {
            this.coursePrice = coursePrice;
            return this;
        }

        public Builder setPayListener(PayListener payListener) {
            this.payListener = payListener;
            return this;
        }

        public PayDialog build() {
            return new PayDialog(this);
        }
    }
}
