/*
 * Lists language entries, each a string "name|code", in a RecyclerView and marks the entry whose
 * code suffix matches selectedLanguage with bold text and a checked drawable. A click stores the
 * clicked code and rebinds the previously checked row and the clicked row. It may save the code
 * under the "fav-lang" preference and then reports the code to the hosting context. The
 * constructor casts that context to LanguageSelectListener, so the context must implement it.
 */
package app.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PrefsHelper;
import app.util.common.Helper;
import com.pasolabs.tamilnews.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private Context context;
    /**
     * Backing list; each entry must contain "|", since binding and clicks split on its first
     * occurrence.
     */
    private List<String> languages = new ArrayList<>();
    private String selectedLanguage = "";
    /**
     * Position of the last bound row that was checked; a click uses it to rebind that row so its
     * old checkmark clears.
     */
    private int selectedIndex;
    private LanguageSelectListener listener;


    private boolean showCheckmarks;
    private int mode;

    public  LanguageAdapter(Context context, List languages, String selectedLanguage,boolean showCheckmarks,int mode){
        this.languages = languages;
        this.selectedLanguage = selectedLanguage;
        this.context=context;
        this.showCheckmarks =showCheckmarks;
        this.mode=mode;

        // Throws ClassCastException at construction if the context does not implement
        // LanguageSelectListener.
        listener = (LanguageSelectListener)context;
        setHasStableIds(false);
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_main, viewGroup, false);

        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, final int position) {
        final String language = languages.get(position);
        Log.d("","c:"+selectedLanguage+" "+language);
        // Example: selectedLanguage "en" matches "English|en" because it ends with "|en". An empty
        // selection never matches, so no row is checked.
        boolean checked = selectedLanguage.length()>0 && language.endsWith("|"+selectedLanguage);
        // selectedIndex changes only when the checked row is bound, so it keeps its old value
        // until that happens.
        if(checked)
        selectedIndex=position;

        // Keeps the text before the first "|", so "English|en" gives "English"; an entry without
        // "|" makes substring throw.
        String langName = language.substring(0,language.indexOf("|"));

        if(mode==1)
        langName=   Helper.transliterate(langName);


        holder.nameText.setText(checked ?  Html.fromHtml(Helper.boldHtml(langName)) : langName);

        ImageView imageView = holder.checkMark;
        Drawable drawable = getCheckDrawable(checked ? R.drawable.btn_check_button_on : R.drawable.btn_check_button_off);
        imageView.setImageDrawable(drawable);
        // Left padding is set in raw pixels on every bind, whatever the layout declares.
        holder.nameText.setPadding(80,0,0,0);
        holder.checkMark.setVisibility(showCheckmarks ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text after the first "|", e.g. "en" from "English|en".
                selectedLanguage = language.substring(language.indexOf("|") + 1);
                notifyItemChanged(selectedIndex);
                // Uses the position captured when the row was bound, so the row must not have
                // moved since then.
                notifyItemChanged(position);

                // In mode 1 every pick is saved. In mode 0 the first row is never saved as the
                // favourite. Other modes never save.
                if (mode==1 || (mode==0 && position > 0))
                    PrefsHelper.putString(context, "fav-lang", selectedLanguage);


                listener.onLanguageSelected(selectedLanguage);
            }
        });

    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public ImageView checkMark;

        public LanguageViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.text);
            checkMark = (ImageView) v.findViewById(R.id.idCheckMark);
        }
    }

    Drawable getCheckDrawable(int drawable) {
        return context.getResources().getDrawable(drawable);
    }


    public interface LanguageSelectListener{
        void onLanguageSelected(String language);
    }

}
