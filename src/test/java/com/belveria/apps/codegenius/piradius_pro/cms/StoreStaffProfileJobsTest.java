/*
 * Exercises the accessories store screens end to end after a clerk sign-in: categories, products
 * and their counts, issuing stock to a student through the shared bag, publications, vendors, and
 * the store forms' validation. Tests move between screens by launching the intent each one
 * started, and they wait on text, list rows or toasts before asserting. Most tests build their
 * data through the screens, while the issuing test seeds a category and two products through the
 * API classes directly. stock, waitList, addProduct and fillVendor keep those steps in one place,
 * and the photo helper comes from the staff test.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import static com.belveria.apps.codegenius.piradius_pro.cms.FeeCollectionJobsTest.openModule;
import static com.belveria.apps.codegenius.piradius_pro.cms.FeeCollectionJobsTest.settle;
import static com.belveria.apps.codegenius.piradius_pro.cms.FeeCollectionJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import webservice_cms.ApiAddAccessoriesCategory;
import webservice_cms.ApiAddAccessoriesProduct;
import testing.PortalTest;

/**
 * The accessories store: categories, products, issuing products to a student through the bag, publications, vendors
 * and dues. Native graphics, because the student picker blurs the photos it loads. StaffSchoolProfileJobsTest has the staff
 * and school profile jobs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreStaffProfileJobsTest extends PortalTest {

    /**
     * Adds two categories and one product through the screens, then checks the category filter on
     * the product list and the store's totals.
     */
    @Test
    public void aCategoryAndAProductAddedAreListedAndCounted() {
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        AccessoriesActivity store = (AccessoriesActivity) openModule(home, home.findViewById(R.id.rv_modules_cms_main), "Accessories");
        // The store shows 3 for the seeded vendors, which also confirms the screen has loaded.
        waitForText(store, "3"); // the seeded vendors
        store.findViewById(R.id.card_accessories_category).performClick();
        AccessoriesCategoryActivity categories = launch(AccessoriesCategoryActivity.class, nextStarted(store));
        // Each submit opens a new category screen, so the variable is replaced by it before the
        // next name is added.
        for (String name : new String[] {"Uniform", "Books"}) {
            categories.findViewById(R.id.btn_add_more_product_category).performClick();
            ((EditText) categories.findViewById(R.id.et_product_category_)).setText(name);
            categories.findViewById(R.id.btn_submit_product_category).performClick();
            categories = launch(AccessoriesCategoryActivity.class, nextStarted(categories));
            waitForText(categories, name);
        }

        // A new store screen is started without extras to reach the add-product button.
        store = launch(AccessoriesActivity.class, new Intent());
        store.findViewById(R.id.btn_add_product_accessories).performClick();
        AddProductActivity add = launch(AddProductActivity.class, nextStarted(store));
        // Uses vendor index 2, prices 40, 30 and 45, and quantity 10; no category is chosen, so
        // the first one, Uniform, applies.
        addProduct(add, "Tie", "2", "40", "30", "45", "10");
        AccessoriesProductListActivity products = launch(AccessoriesProductListActivity.class, nextStarted(add));
        waitForText(products, "Tie");
        RecyclerView list = products.findViewById(R.id.rv_product_accessories_productlist);
        View tie = row(list, 0);
        // Uniform comes from the category left as loaded, and in-stock shows the quantity given.
        assertEquals("Uniform", text(tie, R.id.tv_category_rvitem_accessories_product));
        assertEquals("10", text(tie, R.id.tv_instock_rvitem_accessories_product));
        RecyclerView strip = products.findViewById(R.id.rv_category_accessories_productlist);
        // Tapping Books filters the list, and settle lets the filter run before the count is read;
        // Tie belongs to Uniform, so the list comes out empty.
        tapRow(strip, 2); // Books
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        // a second tap, not a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Index 1 in the strip is Uniform, which brings Tie back.
        tapRow(strip, 1); // Uniform
        waitForText(products, "Tie");

        store = launch(AccessoriesActivity.class, new Intent());
        // Waiting for 10 makes sure the totals have loaded: one product, two categories, and stock
        // 10 from the single Tie.
        waitForText(store, "10");
        assertEquals("1", text(store, R.id.tv_total_product_accessories));
        assertEquals("2", text(store, R.id.tv_total_category_accessories));
        assertEquals("10", text(store, R.id.tv_total_stock_accessories));
    }

    /**
     * Seeds stock, picks a student, fills and changes the bag, collects, and checks both the
     * lowered stock and the student's due.
     */
    @Test
    public void productsIssuedToAStudentThroughTheBagLeaveTheStockAndShowAsItsDue() throws Exception {
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        // Seeding through the API skips the category and product screens that the test above
        // covers.
        stock(home);
        AccessoriesActivity store = launch(AccessoriesActivity.class, new Intent());
        store.findViewById(R.id.btn_issue_accessories).performClick();
        Intent pick = nextStarted(store);
        // The issue button tells the recipient picker, through REF_PAGE, that it was opened for
        // accessories.
        assertEquals("ACCESSORIES", pick.getStringExtra("REF_PAGE"));
        SelectSingleRecipientActivity picker = launch(SelectSingleRecipientActivity.class, pick);
        waitForText(picker, "Arjun Sharma");
        tapRow(picker.findViewById(R.id.rv_student_select_single_recipient), 0);

        AccessoriesToStudentActivity issue = launch(AccessoriesToStudentActivity.class, nextStarted(picker));
        waitForText(issue, "Belt");
        RecyclerView products = issue.findViewById(R.id.rv_product_accessories_to_student);
        View tie = row(products, 0);
        // Add to bag puts one Tie in and plus makes it two; the Belt adds a third, so Proceed
        // counts 3 items.
        tie.findViewById(R.id.btn_addtobag_rvitem_accessories_to_student_product).performClick();
        tie.findViewById(R.id.btn_plus_rvitem_accessories_to_student_product).performClick();
        row(products, 1).findViewById(R.id.btn_addtobag_rvitem_accessories_to_student_product).performClick();
        waitForText(issue, "Proceed(3 items)");
        issue.findViewById(R.id.btn_proceed_accessories_to_student).performClick();

        MyBagActivity bag = launch(MyBagActivity.class, nextStarted(issue));
        waitForText(bag, "Rs 150"); // 2 x 45 + 60
        RecyclerView items = bag.findViewById(R.id.rv_product_mybag);
        // Removing the Belt in row 1 leaves 2 x 45 = 90, and plus on the Tie row then gives 3 x 45
        // = 135.
        row(items, 1).findViewById(R.id.tv_remove_rvitem_mybag_product).performClick();
        waitForText(bag, "Rs 90");
        row(items, 0).findViewById(R.id.btn_plus_rvitem_mybag_product).performClick();
        waitForText(bag, "Rs 135");
        bag.findViewById(R.id.btn_collect_now_mybag).performClick();
        // Collecting empties the shared MyApplication.myBag, which is checked below along with the
        // toast, and the intent it starts is used to open the store.
        Intent done = nextStarted(bag);
        assertEquals("Added Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(MyApplication.myBag.isEmpty());

        store = launch(AccessoriesActivity.class, done);
        waitForText(store, "12"); // 10 - 3 ties + 5 belts
        store.findViewById(R.id.card_due_amount_accessories).performClick();
        // The due line joins name and id, the class line, and the currency string with the
        // collected 135.
        AccessoriesDueActivity due = launch(AccessoriesDueActivity.class, nextStarted(store));
        waitForText(due, "Arjun Sharma (STU0001)\nClass 1 : A\nDue : " + due.getString(R.string.Rs) + " 135");
    }

    /**
     * Adds a publication from its list and checks the first row, then opens the vendor list from
     * the original store screen to read a seeded vendor.
     */
    @Test
    public void aPublicationAddedFromTheListIsListedAndTheVendorsAreShown() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AccessoriesActivity store = launch(AccessoriesActivity.class, new Intent());
        store.findViewById(R.id.card_publication_accessories).performClick();
        PublicationListActivity publications = launch(PublicationListActivity.class, nextStarted(store));
        publications.findViewById(R.id.btn_add_new_publication).performClick();
        AddNewPublicationsActivity add = launch(AddNewPublicationsActivity.class, nextStarted(publications));
        ((EditText) add.findViewById(R.id.et_publication_name)).setText("Navneet");
        ((EditText) add.findViewById(R.id.et_publication_address)).setText("Mumbai");
        ((EditText) add.findViewById(R.id.et_publication_desc)).setText("Guides and workbooks");
        add.findViewById(R.id.btn_submit_new_publication).performClick();
        publications = launch(PublicationListActivity.class, nextStarted(add));
        // waitList returns the list only after rows exist, so row 0 is the new publication.
        View navneet = row(waitList(publications.findViewById(R.id.rv_publication_list)), 0);
        assertEquals("Navneet", text(navneet, R.id.tv_publication_name));
        assertEquals("Mumbai", text(navneet, R.id.tv_publication_address));

        store.findViewById(R.id.card_vendor_accessories).performClick();
        VendorListActivity vendors = launch(VendorListActivity.class, nextStarted(store));
        // Index 2 is the third seeded vendor.
        View vendor = row(waitList(vendors.findViewById(R.id.rv_vendor_list)), 2);
        assertEquals("Pen and Paper Stationers", text(vendor, R.id.tv_vendor_name_vendor_list));
        assertEquals("hello@penandpaper.test", text(vendor, R.id.tv_vendor_email_vendor_list));
    }

    /**
     * Checks the empty-form refusal, registers one vendor with a photo and one without, and
     * expects the same vendor again to be refused while the form stays open.
     */
    @Test
    public void aVendorRegisteredFromTheListIsListedOnceAndNeedsItsFields() throws Exception {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        VendorListActivity vendors = launch(VendorListActivity.class, new Intent());
        vendors.findViewById(R.id.btn_vendor_regis_vendor_list).performClick();
        VendorRegistrationActivity form = launch(VendorRegistrationActivity.class, nextStarted(vendors));
        form.findViewById(R.id.btn_submit_vendor_regis).performClick();
        // An empty submit gives a toast and marks the name field Required.
        assertEquals("Please fill up the fields", ShadowToast.getTextOfLatestToast());
        assertEquals("Required", String.valueOf(((EditText) form.findViewById(R.id.et_vendor_name_vendor_regis)).getError()));
        fillVendor(form);
        // The staff test's photo helper writes the picture where the vendor screen asks for it.
        StaffSchoolProfileJobsTest.takePhoto(form, R.id.rl_getimage_vendor_regis);
        form.findViewById(R.id.btn_submit_vendor_regis).performClick();
        vendors = launch(VendorListActivity.class, nextStarted(form));
        assertEquals("Vendor Added Successfull!", ShadowToast.getTextOfLatestToast());
        // With three seeded vendors, the new one is row 3.
        View vendor = row(waitList(vendors.findViewById(R.id.rv_vendor_list)), 3);
        assertEquals("Book Corner", text(vendor, R.id.tv_vendor_name_vendor_list));
        assertEquals("info@bookcorner.test", text(vendor, R.id.tv_vendor_email_vendor_list));
        // the photo, as the list loads it at 140 px, in place of the placeholder
        ImageView image = vendor.findViewById(R.id.iv_vendor_image_vendor_list);
        // Each poll advances the main looper by 100 ms so the image load can finish; the width
        // check tells the loaded photo apart from the 40 px file that was written.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 140;
        });

        // one without an image registers too
        VendorRegistrationActivity plain = launch(VendorRegistrationActivity.class, new Intent());
        fillVendor(plain);
        ((EditText) plain.findViewById(R.id.et_vendor_name_vendor_regis)).setText("Map House");
        // Map House shares every field but the name with Book Corner and is still accepted,
        // landing as row 4.
        plain.findViewById(R.id.btn_submit_vendor_regis).performClick();
        vendors = launch(VendorListActivity.class, nextStarted(plain));
        assertEquals("Map House", text(row(waitList(vendors.findViewById(R.id.rv_vendor_list)), 4), R.id.tv_vendor_name_vendor_list));

        // the same vendor again is refused, and the form stays
        VendorRegistrationActivity again = launch(VendorRegistrationActivity.class, new Intent());
        fillVendor(again);
        again.findViewById(R.id.btn_submit_vendor_regis).performClick();
        waitUntil(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * Fills all five vendor fields with Book Corner's details, and callers change the name when
     * they need a different vendor.
     */
    private static void fillVendor(VendorRegistrationActivity form) {
        ((EditText) form.findViewById(R.id.et_vendor_name_vendor_regis)).setText("Book Corner");
        ((EditText) form.findViewById(R.id.et_vendor_address_vendor_regis)).setText("12 MG Road, Pune");
        ((EditText) form.findViewById(R.id.et_vendor_phone_vendor_regis)).setText("9822000104");
        ((EditText) form.findViewById(R.id.et_vendor_email_vendor_regis)).setText("info@bookcorner.test");
        ((EditText) form.findViewById(R.id.et_desc_vendor_regis)).setText("Atlases and maps");
    }

    /**
     * Walks the validation of the category, product and publication forms, and has the server
     * refuse a category name that differs only in case.
     */
    @Test
    public void theStoreFormsCheckTheirFieldsInOrderAndTheServerRefusesACategoryTwice() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AccessoriesCategoryActivity categories = launch(AccessoriesCategoryActivity.class, new Intent());
        categories.findViewById(R.id.btn_add_more_product_category).performClick();
        EditText category = categories.findViewById(R.id.et_product_category_);
        categories.findViewById(R.id.btn_submit_product_category).performClick();
        // The error is read through String.valueOf because getError returns a CharSequence.
        assertEquals("Required", String.valueOf(category.getError()));
        category.setText("Uniform");
        categories.findViewById(R.id.btn_submit_product_category).performClick();
        categories = launch(AccessoriesCategoryActivity.class, nextStarted(categories));
        categories.findViewById(R.id.btn_add_more_product_category).performClick();
        ((EditText) categories.findViewById(R.id.et_product_category_)).setText("uniform");
        // Lowercase uniform is refused just like Uniform, so the duplicate check ignores case.
        categories.findViewById(R.id.btn_submit_product_category).performClick();
        waitUntil(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(categories).getNextStartedActivity());

        AddProductActivity add = launch(AddProductActivity.class, new Intent());
        // Vendors must be loaded before index 2 can be chosen.
        waitUntil(() -> ((Spinner) add.findViewById(R.id.spn_vendor_add_product)).getCount() > 1);
        EditText name = add.findViewById(R.id.edt_productname_add_product);
        assertEquals("Uniform", name.getText().toString()); // the category picked names the product
        // Clearing the name makes Product Name the first check to fire.
        name.setText("");
        String[] checks = {"Product Name is required", "Select Vendor", "Mrp is required", "Cost Price is required",
                "Sale Price is required", "Quantity is required"};
        Runnable[] fills = {() -> name.setText("Tie"),
                () -> ((Spinner) add.findViewById(R.id.spn_vendor_add_product)).setSelection(2),
                () -> ((EditText) add.findViewById(R.id.edt_mrp_add_product)).setText("40"),
                () -> ((EditText) add.findViewById(R.id.edt_cp_add_product)).setText("30"),
                () -> ((EditText) add.findViewById(R.id.edt_sp_add_product)).setText("45"), () -> { }};
        // Same walk as submitInTurn: each press shows the next message and the matching fill
        // repairs it; quantity is never filled, so its check comes last.
        for (int i = 0; i < checks.length; i++) {
            add.findViewById(R.id.btn_submit_add_product).performClick();
            waitForText(add, checks[i]);
            fills[i].run();
        }

        AddNewPublicationsActivity publication = launch(AddNewPublicationsActivity.class, new Intent());
        int[] fields = {R.id.et_publication_name, R.id.et_publication_address, R.id.et_publication_desc};
        // Each press flags the first field still empty, in name, address, description order, and a
        // one-letter value then moves the check on to the next field.
        for (int field : fields) {
            publication.findViewById(R.id.btn_submit_new_publication).performClick();
            assertEquals("Required", String.valueOf(((EditText) publication.findViewById(field)).getError()));
            ((EditText) publication.findViewById(field)).setText("x");
        }
        // Neither form moved on during its failed presses.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertNull(shadowOf(publication).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** A category and two products for Class 1, added as the add-product screen sends them. */
    private static void stock(Activity activity) throws Exception {
        // Each call must report success; the figures match the bag arithmetic in the issuing test,
        // with Tie selling at 45 and Belt at 60, and 10 and 5 in stock.
        assertTrue(new ApiAddAccessoriesCategory(activity).addAccessoriesCategory("Uniform"));
        ApiAddAccessoriesProduct add = new ApiAddAccessoriesProduct(activity);
        assertTrue(add.addAccessoriesProduct("SSN0001", "CAT0001", "Tie", "CLS0001", "VND0002", "10", "40", "30", "45", ""));
        assertTrue(add.addAccessoriesProduct("SSN0001", "CAT0001", "Belt", "CLS0001", "VND0002", "5", "70", "50", "60", ""));
    }

    /** The list once its adapter has rows. */
    private static RecyclerView waitList(RecyclerView list) {
        // The adapter is checked for null first, since rows cannot be counted before one is set.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Fills the add-product form for every class of the first board and medium, choosing a vendor, and submits. */
    private static void addProduct(AddProductActivity add, String name, String vendor, String mrp, String cp, String sp,
            String quantity) {
        RecyclerView boards = add.findViewById(R.id.rv_board_mediam_add_product);
        // Board rows, more than one vendor and at least one category must be loaded before any
        // choice is made.
        waitUntil(() -> boards.getAdapter() != null && ((Spinner) add.findViewById(R.id.spn_vendor_add_product)).getCount() > 1
                && ((Spinner) add.findViewById(R.id.spn_category_add_product)).getCount() > 0);
        ((Switch) row(boards, 0).findViewById(R.id.switch_allclass_rvitem_select_board_mediam)).setChecked(true);
        // settle lets the all-classes switch take effect before the rest of the form is filled.
        settle();
        ((Spinner) add.findViewById(R.id.spn_vendor_add_product)).setSelection(Integer.parseInt(vendor));
        ((EditText) add.findViewById(R.id.edt_productname_add_product)).setText(name);
        ((EditText) add.findViewById(R.id.edt_mrp_add_product)).setText(mrp);
        ((EditText) add.findViewById(R.id.edt_cp_add_product)).setText(cp);
        ((EditText) add.findViewById(R.id.edt_sp_add_product)).setText(sp);
        ((EditText) add.findViewById(R.id.edt_quantity_add_product)).setText(quantity);
        // The category spinner is left as loaded, so its first entry is sent.
        add.findViewById(R.id.btn_submit_add_product).performClick();
    }
}
