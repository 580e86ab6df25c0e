/*
 * Manages the navigation drawer list in the main screen. attach stores the host Activity and casts
 * it to MainActivity, and detach clears it. Several setters and refreshHeader do nothing while
 * detached. setup finds the drawer views and builds the header and footer views. populate builds
 * the menu adapter from the platform structure, and refreshMenu reloads it in place. refreshHeader
 * swaps the guest header for the user header, or back, depending on the stored credentials. The
 * position helpers pass calls straight to menuAdapter, so they need populate to have run first.
 */
package it.rcs.verticali.ui.drawer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.rcsde.platform.PlatformDataManager;
import com.rcsde.platform.auth.Credentials;
import com.rcsde.platform.core.LogManager;
import com.rcsde.platform.core.PlatformApplication;
import com.rcsde.platform.core.StoreCredentialsManager;
import com.rcsde.platform.exception.PlatformException;
import com.rcsde.platform.model.dto.drawer.DrawerMenuItemDto;
import com.rcsde.platform.model.dto.drawer.IDrawerMenu;
import com.rcsde.platform.model.dto.structure.StructureDto;
import com.rcsde.platform.model.dto.structure.section.SectionDto;
import com.rcsde.platform.ui.adapter.BaseMenuAdapter;

import it.rcs.living.R;
import it.rcs.verticali.activity.MainActivity;
import it.rcs.verticali.adapter.MenuListAdapter;
import it.rcs.verticali.application.VerticaliDEApplication;
import it.rcs.verticali.application.RunaManager;
import it.rcs.verticali.menu.MenuStructureBuilder;
import it.rcs.verticali.ui.customview.VerticaliDeGuestHeaderDrawer;
import it.rcs.verticali.ui.customview.VerticaliDeUserFooterDrawer;
import it.rcs.verticali.ui.customview.VerticaliDeUserHeaderDrawer;

import java.util.ArrayList;
import java.util.List;

public class DrawerController {

	/**
	 * These managers are looked up in the field initializers, so both application singletons must
	 * be set up before a controller is constructed.
	 */
	private StoreCredentialsManager credentialsManager = (StoreCredentialsManager) PlatformApplication.getInstance().getManagers().getManager("rcsDePlatformStoreCredentialsManager");
	private LogManager logManager = (LogManager) PlatformApplication.getInstance().getManagers().getManager("rcsDePlatformLogManager");
    private RunaManager runaManager = (RunaManager) VerticaliDEApplication.getVerticaliInstance().getVerticaliManagers().getManager("verticaliDeRuna4Manager");

	private ListView drawerList;
	private DrawerLayout drawerLayout;
	private ViewGroup drawerContainer;

	private MenuListAdapter menuAdapter;

    private VerticaliDeGuestHeaderDrawer guestHeader;
    private VerticaliDeUserHeaderDrawer userHeader;
    private VerticaliDeUserFooterDrawer userFooter;

    private MainActivity mainActivity;
    private Activity activity;
    private View.OnClickListener footerClickListener;

    /**
     * The position the host last chose. Here it is set back to 0 only when populate or refreshMenu
     * finds a non-empty list.
     */
    private int selectedPosition;

    private boolean isAttached() {
        return activity != null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setFooterClickListener(View.OnClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    public void attach(final Activity activity) {
        // The cast throws if the Activity is not a MainActivity. Keeping it separately lets the
        // header click handlers call openSection.
        mainActivity = (MainActivity) activity;
        this.activity = activity;
    }

    /**
     * The footer takes whatever footerClickListener holds at this moment, so
     * setFooterClickListener must be called before setup for it to take effect.
     */
    public void setup(final Activity activity, boolean hasAttachments) {
		drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		drawerContainer = (ViewGroup)activity.findViewById(R.id.drawer_container);
        drawerList = (ListView) activity.findViewById(R.id.left_drawer);

        guestHeader = new VerticaliDeGuestHeaderDrawer(activity);
        guestHeader.setRegisterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mainActivity is read when the click happens, so the handler relies on attach
                // having been called.
                mainActivity.openSection("idRegistrationSection");
                drawerLayout.closeDrawer(drawerContainer);
            }
        });
        guestHeader.setLoginClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openSection("idLoginSection");
                drawerLayout.closeDrawer(drawerContainer);
            }
        });
        userHeader = new VerticaliDeUserHeaderDrawer(activity);
        userFooter = new VerticaliDeUserFooterDrawer(activity, 1);
        userFooter.setClickListener(footerClickListener);

        // Headers and footers are added here, before populate sets the adapter. ListView can
        // reject header views added after an adapter is set.
        if(hasAttachments) {
            drawerList.addHeaderView(guestHeader);
            drawerList.addFooterView(userFooter);
        }
    }

    public void populate(final Activity activity) {

        // Each view is looked up only if setup has not already found it, so populate also works
        // when setup was skipped.
        if( drawerLayout==null )
        {
            drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        }

        if( drawerContainer==null )
        {
            drawerContainer = (ViewGroup)activity.findViewById(R.id.drawer_container);
        }

        if( drawerList==null )
        {
            drawerList = (ListView) activity.findViewById(R.id.left_drawer);
        }

        //Drawer menu section creation
        MenuStructureBuilder structureBuilder = new MenuStructureBuilder();
        StructureDto structureDto = PlatformDataManager.getInstance().getStructure();

        // The builder combines sections and menus into the rows the adapter shows. The flat list
        // from buildMenuItems is passed in separately as the section items.
        List<IDrawerMenu> adapterList = structureBuilder
            .setSections(structureDto.getSections())
            .setMenus(structureDto.getMenus())
            .build();

        ArrayList<IDrawerMenu> menuItemList = buildMenuItems(structureDto.getSections());

        menuAdapter = new MenuListAdapter(activity, adapterList);
        menuAdapter.setSectionItems(menuItemList);
        drawerList.setAdapter(menuAdapter);

        // With headers or a footer present, getAdapter returns the wrapping adapter, so this count
        // includes those views too.
        if(drawerList.getAdapter().getCount() > 0)
        {
            selectedPosition = 0;
            menuAdapter.setSelectedItem(0);
        }

    }

    /**
     * Keeps only sections that are both enabled and shown in the drawer, in their original order.
     * For example, three sections with one disabled give two items.
     */
    private ArrayList<IDrawerMenu> buildMenuItems(List<SectionDto> sectionDtoList) {
        ArrayList<IDrawerMenu> menuItemList = new ArrayList<IDrawerMenu>();

        for(SectionDto item: sectionDtoList)
        {
            if(item.isEnabled() && item.isShownInDrawer())
            {
                DrawerMenuItemDto menuItem = new DrawerMenuItemDto();
                menuItem.setId(item.getId());
                menuItem.setTitle(item.getTitle());
                menuItemList.add(menuItem);
            }
        }

        return menuItemList;
    }

    public void selectItem(int position) {
        menuAdapter.setSelectedItem(position);
    }

    public IDrawerMenu getMenuItem(int position) {
        return menuAdapter.getMenuItem(position);
    }

    public int getPositionOf(String code) {
        return menuAdapter.getPositionOf(code);
    }

    public int getPositionForItem(int position)
    {
        return menuAdapter.getPositionForItem(position);
    }

    public void detach() {
        mainActivity = null;
        activity = null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if ( isAttached() )
            drawerList.setOnItemClickListener(listener);
    }

    public void setSelectedPosition(int position) {
        if ( isAttached() )
            selectedPosition = position;
    }

    public void setSubscriptionStatus(String status) {
        if ( isAttached() ) {
            userHeader.setSubscriptionStatus(status);
        }
    }

    /**
     * Returns true only when a user header was put in place, telling the caller that user data
     * should be reloaded.
     */
    public boolean refreshHeader() {

        boolean needDataRefresh = false;
        if ( isAttached() ) {
            try {
                BaseMenuAdapter drawerMenuAdapter = null;
                Credentials credentials = null;

                // The list adapter may be wrapped in a HeaderViewListAdapter once headers or
                // footers exist, so the menu adapter is taken from inside the wrapper when needed.
                if (this.drawerList.getAdapter() instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter currentListAdapter = (HeaderViewListAdapter) this.drawerList.getAdapter();
                    if (currentListAdapter != null) {
                        drawerMenuAdapter = (BaseMenuAdapter) currentListAdapter.getWrappedAdapter();
                    }
                } else if (this.drawerList.getAdapter() instanceof BaseMenuAdapter) {
                    drawerMenuAdapter = (BaseMenuAdapter) this.drawerList.getAdapter();
                }
                if (drawerMenuAdapter != null) {
                    credentials = credentialsManager.getCredentials();

                    // Both headers are removed first, so whichever one is added next is the only
                    // header in the list.
                    this.drawerList.removeHeaderView(guestHeader);
                    this.drawerList.removeHeaderView(userHeader);
                    if (credentials == null) {
                        // add guest
                        try {
                            this.drawerList.addHeaderView(guestHeader);
                        } catch (IllegalStateException e){
                            // try to clean adapter before
                            this.drawerList.setAdapter(null);
                            this.drawerList.addHeaderView(guestHeader);
                            this.drawerList.setAdapter(menuAdapter);
                        }
                    } else {
                        // add user
                        try {
                            this.drawerList.addHeaderView(userHeader);
                        } catch (IllegalStateException e){
                            // try to clean adapter before
                            this.drawerList.setAdapter(null);
                            this.drawerList.addHeaderView(userHeader);
                            this.drawerList.setAdapter(menuAdapter);
                        }
                        // The full name is built from the stored name and surname fields, joined
                        // by one space.
                        userHeader.setUsername(credentialsManager.getValue("name")+" "+credentialsManager.getValue("surname"));
                        if ( runaManager.hasActiveSubscription() )
                            userHeader.setSubscriptionStatus(activity.getString(R.string.header_menu_active_subscription));
                        else
                            userHeader.setSubscriptionStatus(activity.getString(R.string.header_menu_expired_subscription));

                        needDataRefresh = true;
                    }

                    // Notifies the unwrapped adapter so the list redraws with the new header
                    // state.
                    drawerMenuAdapter.notifyDataSetChanged();

                }
            } catch (PlatformException exc) {
                // A PlatformException from the credential calls is logged and not passed on.
                logManager.logError("TAG_PRODUCT", exc);
            }
        }
        return needDataRefresh;
    }

    /**
     * Includes header and footer views as well as the menu rows.
     */
    public int getListCount() {
        return drawerList.getCount();
    }

    /**
     * Decides the login state by whether stored credentials exist, and reports false when reading
     * them fails.
     */
    public boolean isLoggedIn() {
        boolean result = false;
        try {
            Credentials credentials = credentialsManager.getCredentials();
            result = (credentials != null);
        } catch (PlatformException exc) {
            logManager.logError("TAG_PRODUCT", exc);
        }
        return result;
    }

    /**
     * Does nothing until populate has created menuAdapter. After that, it reloads the same adapter
     * in place, so the list keeps its headers and footer.
     */
    public void refreshMenu() {
        if (menuAdapter != null) {
            MenuStructureBuilder structureBuilder = new MenuStructureBuilder();
            StructureDto structureDto = PlatformDataManager.getInstance().getStructure();
            List<IDrawerMenu> adapterList = structureBuilder.setSections(structureDto.getSections()).setMenus(structureDto.getMenus()).build();
            ArrayList<IDrawerMenu> menuItemList = buildMenuItems(structureDto.getSections());
            menuAdapter.setSectionItems(menuItemList);
            menuAdapter.setItems(adapterList);
            menuAdapter.notifyDataSetChanged();

            // The selection goes back to the first position after every reload, so a choice made
            // earlier is not kept.
            if(drawerList.getAdapter().getCount() > 0)
            {
                selectedPosition = 0;
                menuAdapter.setSelectedItem(0);
            }

        }
    }

}
