package weaver.fw.com.adapter;

import android.content.Context;

import java.util.List;

import weaver.fw.com.bean.LanguageBean;

/**
 * The languages the server offers, as one group; the language chosen now is marked.
 */
public class LanguageFromInternetListAdapter extends LanguageListAdapter {

    private final List<LanguageBean> languages;

    public LanguageFromInternetListAdapter(Context context, List<LanguageBean> languages) {
        super(languages, context);
        this.languages = languages;
    }

    @Override
    protected String name(int position) {
        return languages.get(position).lang_name;
    }

    @Override
    protected String tag(int position) {
        return languages.get(position).lang_tag;
    }
}
