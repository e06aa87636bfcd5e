/*
 * Lists the members of one company, reusing the contacts layout and ContactsAdapter. A host
 * message carrying a company id triggers loadMembers, which shows locally stored members at once
 * and then asks the API for members through CompanyLoadCallback. Tapping a member opens their info
 * screen marked as a company member, and the adapter's model callback opens the company's own info
 * screen.
 */
package com.wellenia.tech.fragments.contacts;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.adapters.contacts.ContactsAdapter;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.interactor.widgets.TechSidebar;
import com.wellenia.tech.models.info.FriendInfo;

import java.util.List;

public class ContactsCompany extends MvpFrg
        implements AdapterView.OnItemClickListener, UiCallbacks.ModelCallback {

    private ContactsAdapter adapter;
    private TechListView listView;
    TextView indexText;
    private TechSidebar sidebar;

    private List<FriendInfo> friends;
    /**
     * Set only by onMessage; until a message with arguments arrives it is null, and onModelChanged
     * does nothing.
     */
    private String companyId;

    @Override
    public View createView(LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.fragment_contacts, null, false);
        listView = (TechListView) layout.findViewById(R.id.contacts_listview);
        indexText = (TextView) layout.findViewById(R.id.contacts_tv_index);
        sidebar = (TechSidebar) layout.findViewById(R.id.contacts_techsidebar);

        adapter = new ContactsAdapter(getContext());
        friends = adapter.getItems();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        sidebar.setVisibility(View.GONE);
        sidebar.setOnChangIndexListener(new CompanySidebarListener(this));

        adapter.setListener(this);
        return layout;
    }

    @Override
    public void onMessage(int what, Object... args) {
        super.onMessage(what, args);
        // load company and members
        if (args != null && args.length > 0) {
            // The first argument must be a String company id; any further arguments are ignored.
            companyId = (String) args[0];
            loadMembers();
        }
    }

    private void loadMembers() {
        // Local members are shown first so the list fills before the network answers.
        showFriends(new PersonStore().listPersonsByCompany(companyId + ""));
        ApiInteractor.getInstance().loadCompanyMembers(new CompanyLoadCallback(this));
    }

    void showFriends(List<FriendInfo> list) {
        // The first member gets view type 1; an empty list simply clears the rows.
        if (list != null && list.size() > 0) {
            list.get(0).setViewType(1);
        }
        // friends is the adapter's own list, so clearing and refilling it in place is what updates
        // the screen.
        friends.clear();
        friends.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is one past the friends index, so row 1 maps to friends[0].
        FriendInfo friend = friends.get(position - 1);
        String uid = friend.get_uid();

        Intent intent = new Intent(AppConfig.getPackageName() + ".info")
                .putExtra("userId", uid)
                .putExtra("_extra_is_company", true);
        startActivity(intent);
        overrideTransition(R.anim.slide_in_right, 0);
    }

    @Override
    public void onModelChanged(int position, int oldPosition, Object... args) {
        // The row position is ignored: every model change opens the same company, provided one is
        // set.
        if (!TextUtils.isEmpty(companyId)) {
            Intent intent = new Intent(AppConfig.getPackageName() + ".info")
                    .putExtra("companyId", companyId)
                    .putExtra("_extra_type", 1);
            startActivity(intent);
            overrideTransition(R.anim.slide_in_right, 0);
        }
    }
}
