/*
 * Decides whether two table constraints, one from each side of a schema comparison, are
 * equivalent, and finds which constraint on the other side pairs with a given one.
 * findMatchingConstraint picks a partner from a candidate list, skipping entries in
 * consumedDestinations. compareConstraints then checks the pair field by field, appending one
 * ConstraintDef to the caller's list and stopping at the first difference. Which checks run
 * depends on boolean preferences read through the shared options object on each call. The private
 * helpers turn column lists into comparable strings, compare foreign key parents and data types,
 * and build the text of difference messages.
 */
package com.talnerel.schemacompare;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.CheckConstraint;
import com.talnerel.hsqldb.Column;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.ExclusionConstraint;
import com.talnerel.hsqldb.ForeignKeyConstraint;
import com.talnerel.hsqldb.Table;
import com.talnerel.ui.MainApp;

import java.util.List;
import java.util.logging.Level;

/**
 * ConstraintComparator
 */
public class ConstraintComparator 
{
    /**
     * Bound once, when the class initialises, to the application context's preferences. The option
     * helpers below query it on every call rather than caching values, and all of them share this
     * one object.
     */
    protected static Preferences options = AppContext.getInstance().getPreferences();

    /**
     * Return true if specified option is set, otherwise false
     * 
     * @param option
     * @return
     */
    private static boolean isOptionSet(String option)
    {
        // Every option helper funnels through here, so what an unset key yields is decided by
        // Preferences.getBoolean.
        return options.getBoolean(option);
    }

    /**
     * Return true if any constraint type is enabled
     */
    protected static boolean isAnyConstraintEnabled()
    {
        // Only the foreign, primary, check and unique options are consulted. The exclusion option
        // is not part of this test, so with only exclusion turned on this returns false.
        return isForeignEnabledOption() || isPrimaryEnabled() || isCheckEnabled() || isUniqueEnabled() ;
    }

    /**
     * Return true if foreign key comparisons are enabled
     */
    protected static boolean isForeignEnabledOption()
    {
        // Gates the whole foreign key branch of compareConstraints and the foreign case of
        // isTypeEnabled. Unlike isForeignEnabled, it has nothing to do with the keys' own enabled
        // state.
        return isOptionSet("schemacomp_cons_foreign") ;
    }

    /**
     * Return true if foreign key ON DELETE comparisons are enabled
     */
    protected static boolean isForeignOnDeleteEnabled()
    {
        // When set, compareConstraints compares both the ON DELETE and the ON UPDATE rules of
        // paired foreign keys, in that order, not only ON DELETE.
        return isOptionSet("schemacomp_cons_foreign_on_delete") ;
    }

    /**
     * Return true if foreign key deferrable comparisons are enabled
     */
    protected static boolean isForeignDeferrableEnabled()
    {
        // Covers both the deferred and the deferrable flags, which are tested only after the two
        // keys are found to reference the same parent.
        return isOptionSet("schemacomp_cons_foreign_deferrable") ;
    }

    /**
     * Return true if foreign key referenced datatype comparisons are enabled
     */
    protected static boolean isForeignRefDatatypesEnabled()
    {
        // Turns on the position-by-position data type test done by columnTypesMatch, which runs
        // before the parent table test.
        return isOptionSet("schemacomp_cons_foreign_ref_datatypes") ;
    }

    /**
     * Return true if exclusion comparison is enabled
     */
    protected static boolean isExclusionEnabled()
    {
        // Read both by isTypeEnabled and by the exclusion branch of compareConstraints.
        return isOptionSet("schemacomp_cons_exclusion") ;
    }

    /**
     * Return true if unique constraint comparison is enabled
     */
    protected static boolean isUniqueEnabled()
    {
        return isOptionSet("schemacomp_cons_unique") ;
    }

    /**
     * Return true if primary key comparison is enabled
     */
    protected static boolean isPrimaryEnabled()
    {
        return isOptionSet("schemacomp_cons_primary") ;
    }

    /**
     * Return true if check constraint comparison is enabled
     */
    protected static boolean isCheckEnabled()
    {
        return isOptionSet("schemacomp_cons_check") ;
    }

    /**
     * Read by compareConstraints to choose between equals and equalsIgnoreCase for normalized
     * check clauses. The definition match used in findMatchingConstraint does not consult it.
     */
    protected static boolean isCheckIgnoreCase()
    {
        return isOptionSet("schemacomp_cons_check_ignore_case") ;
    }

    /**
     * When set, whitespace is removed from both normalized clauses before the comparison in
     * compareConstraints. This option too is ignored while pairing constraints.
     */
    protected static boolean isCheckIgnoreWhitespace()
    {
        return isOptionSet("schemacomp_cons_check_ignore_whitespace") ;
    }

    /**
     * Return true if referenced comparison is enabled
     */
    public static boolean isReferencedEnabled()
    {
        // Enables the schema test in the foreign key branch, which compares where the child and
        // parent tables live rather than which columns they use.
        return isOptionSet("schemacomp_cons_referenced") ;
    }

    /**
     * Return true if comparison of the foreign keys' enabled state is enabled
     */
    public static boolean isForeignEnabled()
    {
        // Acts only when both keys support an enabled state and the first key's database is strict
        // or transactional.
        return isOptionSet("schemacomp_cons_foreign_enabled") ;
    }

    /**
     * Return true if the type of constraint (primary, unique, and so on) is enabled
     * 
     * @param con
     * @return
     */
    public static boolean isTypeEnabled(Constraint2 con)
    {
        // Tests run in a fixed order and the first kind the constraint reports decides which
        // option applies. A constraint that reports none of the five kinds yields false.
        if(con.isPrimaryKey())
            return isPrimaryEnabled() ;

        if(con.isUniqueConstraint())
            return isUniqueEnabled() ;

        if(con.isForeignKey())
            return isForeignEnabledOption() ;

        if(con.isCheckConstraint())
            return isCheckEnabled() ;

        if(con.isExclusionConstraint())
            return isExclusionEnabled();

        return false;
    }

    /**
     * Compare the two constraints
     * 
     * @param isBaseSource whether base is source or destination
     * @param con1 origin constraint
     * @param table1
     * @param con2 comparing constraint
     * @param table2
     * @param diffs list of differences, empty if the objects are the same, otherwise contains at least one difference
     * @return true if the objects are equivalent, otherwise false
     */
    public static boolean compareConstraints(boolean isBaseSource, Constraint2 con1, Table table1, Constraint2 con2, Table table2, List diffs) throws Exception
    {
        // The labels follow the base side. When isBaseSource is false the two strings swap, so
        // con1's values are always printed against the base side's label and con2's against the
        // other.
        String sourceStr = isBaseSource ? Messages.getString("commonui_source") : Messages.getString("commonui_destination") ;
        String destinationStr = !isBaseSource ? Messages.getString("commonui_source") : Messages.getString("commonui_destination") ;

        // Dispatches on con1's kind only, and only when that kind's option is set. con2's kind is
        // not tested before its values are read.
        if(isPrimaryEnabled() && con1.isPrimaryKey())
        {
            // Names are compared ignoring case, so PK_ORDERS and pk_orders count as equal. The
            // ignorename option skips this test and goes straight to the columns.
            if(!isOptionSet("schemacomp_cons_primary_ignorename") && !con1.getName().equalsIgnoreCase(con2.getName()))
            {
                String msg = "Primary key constraint name does not match.\n" ;
                msg += sourceStr + " : " + con1.getName() + "\n" ;
                msg += destinationStr + " : " + con2.getName() + "\n" ;

                // Every mismatch in this method is recorded with code 3 plus the pair and message.
                // Only name mismatches also set the target name to con2's name. Returning at once
                // means at most one difference is reported per pair.
                ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                diffs.add(def);
                def.setTargetName(con2.getName());
                return false ;
            }

            // Column order matters because columnsMatch compares joined lists: (A,B) against (B,A)
            // is a mismatch.
            if(!columnsMatch(con1, con2))
            {
                String msg = "Primary key constraint columns do not match.\n" ;
                msg += sourceStr + " : " + columnList(con1) + "\n" ;
                msg += destinationStr + " : " + columnList(con2) + "\n" ;

                ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                diffs.add(def);
                return false ;
            }
        }
        else if(isExclusionEnabled() && con1.isExclusionConstraint() && con1 instanceof ExclusionConstraint)
        {
            // The instanceof test above covers con1 only. con2 is cast without a check, so it must
            // also be an ExclusionConstraint or a ClassCastException leaves this method.
            ExclusionConstraint exclusionCon1 = (ExclusionConstraint)con1 ;
            ExclusionConstraint exclusionCon2 = (ExclusionConstraint)con2 ;

            // Unlike the other kinds, there is no ignore-name option here. Exclusion names are
            // always compared, again ignoring case.
            if(!con1.getName().equalsIgnoreCase(con2.getName()))
            {
                String msg = Messages.getString("compareschema_constraintcomparator_exclude_name") + "\n" ;
                msg += sourceStr + " : " + con1.getName() + "\n" ;
                msg += destinationStr + " : " + con2.getName() + "\n" ;

                ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                diffs.add(def);
                def.setTargetName(con2.getName());
                return false ;
            }

            // Checked after the name and before the columns, so a pair that differs in both method
            // and columns reports only the method.
            if(!StringUtils.equal(exclusionCon1.getMethod(), exclusionCon2.getMethod()))
            {
                String msg = Messages.getString("compareschema_constraintcomparator_exclude_type") + "\n" ;
                msg += sourceStr + " : " + exclusionCon1.getMethod() + "\n" ;
                msg += destinationStr + " : " + exclusionCon2.getMethod() + "\n" ;

                ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                diffs.add(def);
                def.setTargetName(con2.getName());
                return false ;
            }

            if(!columnsMatch(con1, con2))
            {
                String msg = Messages.getString("compareschema_constraintcomparator_exclude_columns") + "\n" ;
                msg += sourceStr + " : " + columnList(con1) + "\n" ;
                msg += destinationStr + " : " + columnList(con2) + "\n" ;

                ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                diffs.add(def);
                return false ;
            }
        }
        else if(isUniqueEnabled() && con1.isUniqueConstraint())
        {
            // Same order as the primary key case: name unless ignored, then columns. The column
            // message also names con1 so the user can tell which unique constraint is meant.
            if(!isOptionSet("schemacomp_cons_unique_ignorename") && !con1.getName().equalsIgnoreCase(con2.getName()))
            {
                String msg = "Unique constraint name does not match.\n" ;
                msg += sourceStr + " : " + con1.getName() + "\n" ;
                msg += destinationStr + " : " + con2.getName() + "\n" ;

                ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                diffs.add(def);
                def.setTargetName(con2.getName());
                return false ;
            }

            if(!columnsMatch(con1, con2))
            {
                String msg = "Unique constraint [" + con1.getName() + "] columns do not match." + "\n" ;
                msg += sourceStr + " : " + columnList(con1) + "\n" ;
                msg += destinationStr + " : " + columnList(con2) + "\n" ;

                ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                diffs.add(def);
                return false ;
            }
        }
        else if(isCheckEnabled() && con1.isCheckConstraint())
        {
            if(!isOptionSet("schemacomp_cons_check_ignorename") && !con1.getName().equalsIgnoreCase(con2.getName()))
            {
                String msg = "Check constraint name does not match.\n" ;
                msg += sourceStr + " : " + con1.getName() + "\n" ;
                msg += destinationStr + " : " + con2.getName() + "\n" ;

                // The name-mismatch message adds con1's check clause when con1 is a
                // CheckConstraint, so the reader can identify the check even though the names
                // differ.
                if(con1 instanceof CheckConstraint)
                {
                    msg += "Check : " + ((CheckConstraint)con1).getCheckClause() + "\n" ;
                }

                ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                diffs.add(def);
                def.setTargetName(con2.getName());
                return false ;
            }

            if(!columnsMatch(con1, con2))
            {
                String msg = "Check constraint [" + con1.getName() + "] columns do not match." + "\n" ;
                msg += sourceStr + " : " + columnList(con1) + "\n" ;
                msg += destinationStr + " : " + columnList(con2) + "\n" ;

                ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                diffs.add(def);
                return false ;
            }

            // The definition test runs only when both sides are CheckConstraint instances.
            // Otherwise the branch moves on to the validation test, which has the same
            // requirement.
            if(con1 instanceof CheckConstraint && con2 instanceof CheckConstraint)
            {
                CheckConstraint chkCon1 = (CheckConstraint)con1 ;
                CheckConstraint chkCon2 = (CheckConstraint)con2 ;

                // Example: with both options on, if removeWhitespace turns x > 0 into x>0, a
                // destination clause X>0 then matches through equalsIgnoreCase. The message prints
                // the raw clauses, not the normalized forms.
                boolean caseSensitive = !isCheckIgnoreCase() ;
                boolean ignoreWhitespace= isCheckIgnoreWhitespace() ;

                String checkClause1 = StringUtils.normalize(chkCon1.getCheckClause());
                String checkClause2 = StringUtils.normalize(chkCon2.getCheckClause());
                if(ignoreWhitespace)
                {
                    checkClause1 = StringUtils.removeWhitespace(checkClause1) ;
                    checkClause2 = StringUtils.removeWhitespace(checkClause2) ;
                }

                if(caseSensitive ? !checkClause1.equals(checkClause2) : !checkClause1.equalsIgnoreCase(checkClause2))
                {
                    String msg = "Check constraint definition does not match.\n" ;
                    msg += sourceStr + " : " + chkCon1.getCheckClause() + "\n" ;
                    msg += destinationStr + " : " + chkCon2.getCheckClause() + "\n" ;

                    ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                    diffs.add(def);
                    return false ;
                }
            }

            // Validation state is compared only when the option is set and both databases report
            // isConstraintChecked. The two flags are tested in order and only the first difference
            // is reported.
            if(isOptionSet("schemacomp_cons_check_check") && con1 instanceof CheckConstraint && con2 instanceof CheckConstraint && con1.getTable().getDatabase().isConstraintChecked() && con2.getTable().getDatabase().isConstraintChecked())
            {
                CheckConstraint chkCon1 = (CheckConstraint)con1 ;
                CheckConstraint chkCon2 = (CheckConstraint)con2 ;

                if(chkCon1.isValidated() != chkCon2.isValidated())
                {
                    String msg = Messages.getString("compareschema_constraintcomparator_validation_of_existing") + "\n" ;
                    msg += sourceStr + " : " + chkCon1.isValidated() + "\n" ;
                    msg += destinationStr + " : " + chkCon2.isValidated() + "\n" ;

                    ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                    diffs.add(def);
                    return false ;
                }
                else if(chkCon1.isCheckingFutureUpdates() != chkCon2.isCheckingFutureUpdates())
                {
                    String msg = Messages.getString("compareschema_constraintcomparator_checking_future_updates") + "\n" ;
                    msg += sourceStr + " : " + chkCon1.isCheckingFutureUpdates() + "\n" ;
                    msg += destinationStr + " : " + chkCon2.isCheckingFutureUpdates() + "\n" ;

                    ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                    diffs.add(def);
                    return false ;
                }
            }
        }
        else if(isForeignEnabledOption() && con1.isForeignKey())
        {
            // Same sequence as unique and check: name unless ignored, then columns, then the
            // foreign-key-specific tests below.
            if(!isOptionSet("schemacomp_cons_foreign_ignorename") && !con1.getName().equalsIgnoreCase(con2.getName()))
            {
                String msg = "Foreign key constraint name does not match.\n" ;
                msg += sourceStr + " : " + con1.getName() + "\n" ;
                msg += destinationStr + " : " + con2.getName() + "\n" ;

                ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                diffs.add(def);
                def.setTargetName(con2.getName());
                return false ;
            }

            if(!columnsMatch(con1, con2))
            {
                String msg = "Foreign key constraint [" + con1.getName() + "] columns do not match." + "\n" ;
                msg += sourceStr + " : " + columnList(con1) + "\n" ;
                msg += destinationStr + " : " + columnList(con2) + "\n" ;

                ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                diffs.add(def);
                return false ;
            }

            // The remaining tests need both sides to be ForeignKeyConstraint instances. If either
            // is not, only name and columns were compared and the pair counts as equivalent.
            if(con1 instanceof ForeignKeyConstraint && con2 instanceof ForeignKeyConstraint)
            {
                ForeignKeyConstraint fk1 = (ForeignKeyConstraint)con1 ;
                ForeignKeyConstraint fk2 = (ForeignKeyConstraint)con2 ;

                if(isForeignRefDatatypesEnabled())
                {
                    // Runs before the parent test, so a pair whose column types differ is reported
                    // as a type difference even if it also points at another parent.
                    if(!columnTypesMatch(fk1, fk2))
                    {
                        String msg = "Foreign key constraint [" + con1.getName() + "] referenced columns' data types don't match." + "\n" ;
                        msg += sourceStr + " : " + columnTypeList(fk1) + "\n" ;
                        msg += destinationStr + " : " + columnTypeList(fk2) + "\n" ;

                        ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                        diffs.add(def);
                        return false ;
                    }
                }
                // A differing parent returns here, so the deferrable tests in the else branch run
                // only for keys with the same parent table and columns.
                if(!referencesSameParent(fk1, fk2))
                {
                    String msg = "Foreign key constraint [" + con1.getName() + "] references different parent table/columns." + "\n" ;
                    msg += sourceStr + " : " + referencedColumnList((ForeignKeyConstraint)con1) + "\n" ;
                    msg += destinationStr + " : " + referencedColumnList((ForeignKeyConstraint)con2) + "\n" ;

                    ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                    diffs.add(def);
                    return false ;
                }
                else if(isForeignDeferrableEnabled())
                {
                    // Deferred is tested before deferrable. Both messages print the referenced
                    // column list then the flag, for example CUSTOMER(ID) :  true.
                    if(fk1.isDeferred() != fk2.isDeferred())
                    {
                        String msg = Messages.getString("compareschema_constraintcomparator_deferred") + "\n" ;
                        msg += sourceStr + " : " + referencedColumnList((ForeignKeyConstraint)con1) + " : " + " " + fk1.isDeferred() + "\n" ;
                        msg += destinationStr + " : " + referencedColumnList((ForeignKeyConstraint)con2) + " : " + " " + fk2.isDeferred() + "\n" ;

                        ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                        diffs.add(def);
                        return false ;
                    }

                    if(fk1.isDeferrable() != fk2.isDeferrable())
                    {
                        String msg = Messages.getString("compareschema_constraintcomparator_deferrable") + "\n" ;
                        msg += sourceStr + " : " + referencedColumnList((ForeignKeyConstraint)con1) + " : " + " " + fk1.isDeferrable() + "\n" ;
                        msg += destinationStr + " : " + referencedColumnList((ForeignKeyConstraint)con2) + " : " + " " + fk2.isDeferrable() + "\n" ;

                        ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                        diffs.add(def);
                        return false ;
                    }
                }

                if(isForeignOnDeleteEnabled())
                {
                    // equals is called on fk1's rule, so fk1 must return a non-null delete rule,
                    // and the same holds for the update rule below.
                    if(!fk1.getDeleteRule().equals(fk2.getDeleteRule()))
                    {
                        String msg = "Foreign key constraint [" + con1.getName() + "] ON DELETE rule does not match." + "\n" ;
                        msg += sourceStr + " : " + referencedColumnList((ForeignKeyConstraint)con1) + " : " + " " + fk1.getDeleteRule() + "\n" ;
                        msg += destinationStr + " : " + referencedColumnList((ForeignKeyConstraint)con2) + " : " + " " + fk2.getDeleteRule() + "\n" ;

                        ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                        diffs.add(def);
                        return false ;
                    }

                    if(!fk1.getUpdateRule().equals(fk2.getUpdateRule()))
                    {
                        String msg = "Foreign key constraint [" + con1.getName() + "] ON UPDATE rule does not match." + "\n" ;
                        msg += sourceStr + " : " + referencedColumnList((ForeignKeyConstraint)con1) + " : " + " " + fk1.getUpdateRule() + "\n" ;
                        msg += destinationStr + " : " + referencedColumnList((ForeignKeyConstraint)con2) + " : " + " " + fk2.getUpdateRule() + "\n" ;

                        ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                        diffs.add(def);
                        return false ;
                    }
                }

                // Strictness and transactional support are read from con1's database alone. con2's
                // database does not take part in this gate.
                if(isForeignEnabled() && con1.supportsEnabled() && con2.supportsEnabled() && 
                (con1.getTable().getDatabase().isStrict() || con1.getTable().getDatabase().isTransactional()))
                {
                    // Compared with != on whatever getEnabled returns, and reported with both
                    // values printed under the side labels.
                    if(con1.getEnabled() != con2.getEnabled())
                    {
                        String msg = Messages.getString("compareschema_constraintcomparator_enabled") + "\n" ;
                        msg += sourceStr + " : " + con1.getEnabled() + "\n" ;
                        msg += destinationStr + " : " + con2.getEnabled() + "\n" ;

                        ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                        diffs.add(def);
                        return false ;
                    }
                }

                if(isReferencedEnabled())
                {
                    // These labels are not table names. qualifiedTableName yields the catalog name
                    // for embedded, memory or temporary databases and the schema name otherwise,
                    // so the test below compares containers.
                    String childTableLabelTxt1 = qualifiedTableName(fk1.getTable()) ;
                    String childTableLabelTxt2 = qualifiedTableName(fk2.getTable()) ;
                    // Example: source ORDERS in sales references CUSTOMER in sales, and
                    // destination ORDERS in sales references CUSTOMER in crm. The destination
                    // crosses schemas and sales differs from crm, so a difference is recorded. If
                    // both parents were in crm, the parents would share a schema and no difference
                    // would be recorded.
                    String parentTableLabelTxt1 = qualifiedTableName(fk1.getPrimaryTable());
                    String parentTableLabelTxt2 = qualifiedTableName(fk2.getPrimaryTable());

                    // A parent outside its child's schema is a difference unless both parents share a schema
                    if((!StringUtils.equal(childTableLabelTxt1, parentTableLabelTxt1) || !StringUtils.equal(childTableLabelTxt2, parentTableLabelTxt2)) && !StringUtils.equal(parentTableLabelTxt1, parentTableLabelTxt2))
                    {
                        String msg = "Foreign key constraint ["  + con1.getName() + "] references a table in a different schema/database." + "\n" ;
                        msg += sourceStr + " : [" + childTableLabelTxt1 + " -> " + parentTableLabelTxt1 + "]" + "\n" ;
                        msg += destinationStr + " : [" + childTableLabelTxt2 + " -> " + parentTableLabelTxt2 + "]" + "\n" ;

                        ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                        diffs.add(def);
                        return false ;
                    }
                }

                // Same validation and future-update tests as the check branch, under a separate
                // option and again requiring both databases to report isConstraintChecked.
                if(isOptionSet("schemacomp_cons_foreign_check") && con1.getTable().getDatabase().isConstraintChecked() && con2.getTable().getDatabase().isConstraintChecked())
                {
                    if(fk1.isValidated() != fk2.isValidated())
                    {
                        String msg = Messages.getString("compareschema_constraintcomparator_validation_of_existing") + "\n" ;
                        msg += sourceStr + " : " + fk1.isValidated() + "\n" ;
                        msg += destinationStr + " : " + fk2.isValidated() + "\n" ;

                        ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                        diffs.add(def);
                        return false ;
                    }
                    else if(fk1.isCheckingFutureUpdates() != fk2.isCheckingFutureUpdates())
                    {
                        String msg = Messages.getString("compareschema_constraintcomparator_checking_future_updates") + "\n" ;
                        msg += sourceStr + " : " + fk1.isCheckingFutureUpdates() + "\n" ;
                        msg += destinationStr + " : " + fk2.isCheckingFutureUpdates() + "\n" ;

                        ConstraintDef def = new ConstraintDef(3, con1, con2, msg) ;
                        diffs.add(def);
                        return false ;
                    }
                }
            }
        }
        // Reached when no test failed, including when con1's kind has its option off or fits no
        // branch. A code 2 record with con2's name as target is appended, so the list gains
        // exactly one entry on every call, matching or not.
        ConstraintDef def = new ConstraintDef(2, con1, con2) ;
        diffs.add(def);
        def.setTargetName(con2.getName());
        return true ;
    }

    /**
     * Return true if the columns of both foreign keys have the same data types, position by position
     * 
     * @param fk1
     * @param fk2
     * @return
     * @throws Exception
     */
    private static boolean columnTypesMatch(ForeignKeyConstraint fk1, ForeignKeyConstraint fk2) throws Exception
    {
        // The constraint's own columns, taken in order. Lists of different length fail at once.
        List cols1 = fk1.getColumns(false);
        List cols2 = fk2.getColumns(false);
        
        if(cols1.size() != cols2.size())
            return false ;

        for(int i = 0; i < cols1.size(); i++)
        {
            Column col1 = (Column)cols1.get(i);
            Column col2 = (Column)cols2.get(i);
            Column2 col1_2 = fk1.getColumnInfo(col1) ;
            Column2 col2_2 = fk2.getColumnInfo(col2) ;
            // A column with no Column2 info on both sides is skipped as equal, while info on only
            // one side is a mismatch. Example: (ID no info, CODE varchar) against the same is
            // true, but against (ID int, CODE varchar) it is false.
            if(null == col1_2 || null == col2_2)
            {
                if(col1_2 != col2_2)
                    return false ;
                continue ;
            }
            // Compares getDataTypeName values, and the first differing position ends the loop with
            // false.
            if(!StringUtils.equal(col1_2.getDataTypeName(), col2_2.getDataTypeName()))
                return false ;
        }
        
        return true ;
    }

    /**
     * Return true if both constraints have the same column list, ignoring case
     * 
     * @param con1
     * @param con2
     * @return
     * @throws Exception
     */
    private static boolean columnsMatch(Constraint2 con1, Constraint2 con2) throws Exception
    {
        // Both sides become strings like (ID,NAME) and are compared ignoring case, so order and
        // count matter but letter case does not. Two empty column lists both give () and therefore
        // match.
        String scols = columnList(con1) ;
        String dcols = columnList(con2) ;
        
        return scols.equalsIgnoreCase(dcols) ;
    }

    /**
     * Return colum list as comma separated between paranthesis
     * 
     * @param con
     * @return
     * @throws Exception
     */
    private static String columnList(Constraint2 con) throws Exception
    {
        // Builds, for example, (ORDER_ID,LINE_NO) with no spaces after commas. An empty list
        // yields (). The same text serves both matching and messages.
        StringBuilder str = new StringBuilder("(") ;
        List cols = con.getColumns(false);
        for(int i = 0; i < cols.size(); i++)
        {
            Column col = (Column)cols.get(i);
            if(i > 0)
                str.append(",") ;
            str.append(col.getName());
        }
        return str.toString() + ")" ;
    }

    /**
     * Return the foreign key's columns with their data types
     * 
     * @param fk
     * @return a list of column name and datatype string
     * @throws Exception
     */
    private static String columnTypeList(ForeignKeyConstraint fk) throws Exception
    {
        // Columns whose Column2 info is null are left out of the text. Each entry shown is the
        // name, a space, then getTypeName, for example (ID integer,CODE varchar).
        StringBuilder str = new StringBuilder("(") ;
        List cols = fk.getColumns(false);
        for(int i = 0; i < cols.size(); i++)
        {
            Column col = (Column)cols.get(i);
            Column2 col2 = fk.getColumnInfo(col);
            if(null != col2)
            {
                String coltype = col2.getTypeName() ;
                if(i > 0)
                    str.append(",") ;
                str.append(col.getName()).append(" ").append(coltype);
            }
        }
        return str.toString() + ")" ;
    }

    /**
     * Return the first constraint in list that matches constraint by
     * name/structure/values, or null if there is no match
     * 
     * @param con
     * @param list
     * @param consumedDestinations
     * @return the first constraint in list that matches constraint by name/structure, or null if there is no match
     */
    public static Constraint2 findMatchingConstraint(Constraint2 con, List list, List consumedDestinations) throws Exception
    {
        // The first primary key in list is returned regardless of name, columns or
        // consumedDestinations.
        if(con.isPrimaryKey()) // If primary key, just return the first pk found
        {
            for(int i = 0; i < list.size(); i++)
            {
                Constraint2 con2 = (Constraint2)list.get(i);
                if(con2.isPrimaryKey())
                {
                    return con2 ;
                }
            }
        }
        else if(con.isUniqueConstraint())
        {
            // pass 1: same name and columns
            for(int i = 0; i < list.size(); i++)
            {
                // Each pass skips entries the caller has placed in consumedDestinations. The
                // priority is name and columns, then columns alone, then name alone. Example: a
                // source UQ_A(X) beside destinations UQ_B(X) and UQ_A(Y) pairs with UQ_B by
                // columns before UQ_A is reached by name.
                Constraint2 con2 = (Constraint2)list.get(i);
                if(consumedDestinations.contains(con2))
                    continue ;
                if(!con2.isUniqueConstraint())
                    continue ;
                if(con.getName().equalsIgnoreCase(con2.getName()) && columnsMatch(con, con2))
                    return con2 ;
            }
            
            // pass 2: same columns
            for(int i = 0; i < list.size(); i++)
            {
                Constraint2 con2 = (Constraint2)list.get(i);
                if(consumedDestinations.contains(con2))
                    continue ;
                else if(!con2.isUniqueConstraint()) 
                    continue ;
                else if(columnsMatch(con, con2))
                    return con2 ;
            }
            
            // pass 3: same name
            for(int i = 0; i < list.size(); i++)
            {
                Constraint2 con2 = (Constraint2)list.get(i);
                if(consumedDestinations.contains(con2))
                    continue ;
                
                // This pass tests the name before the kind, so a same-named constraint of another
                // kind is passed over.
                if(con.getName().equalsIgnoreCase(con2.getName()) && con2.isUniqueConstraint())
                    return con2 ;
            }
        }
        else if(con.isExclusionConstraint())
        {
            for(int i = 0; i < list.size(); i++)
            {
                // Exclusion matching tries name first, then columns. With no combined pass, a
                // same-named exclusion constraint wins even when its columns differ.
                Constraint2 con2 = (Constraint2)list.get(i);
                if(consumedDestinations.contains(con2))
                    continue ;
                
                // match by name
                if(con.getName().equalsIgnoreCase(con2.getName()) && con2.isExclusionConstraint())
                    return con2 ;
            }
            
            for(int i = 0; i < list.size(); i++)
            {
                Constraint2 con2 = (Constraint2)list.get(i);
                if(consumedDestinations.contains(con2))
                    continue ;
                
                // match by columns
                if(con2.isExclusionConstraint() && columnsMatch(con, con2))
                    return con2 ;
            }
        }
        else if(con.isCheckConstraint())
        {
            if(con instanceof CheckConstraint)
            {
                // This definition pass runs only when con is a CheckConstraint and needs equal
                // column lists plus equal normalized clauses. The loop after it falls back to a
                // same-named check constraint.
                CheckConstraint check1 = (CheckConstraint)con ;
                for(int i = 0; i < list.size(); i++)
                {
                    Constraint2 con2 = (Constraint2)list.get(i);
                    if(consumedDestinations.contains(con2))
                        continue ;
                    
                    if(con2 instanceof CheckConstraint)
                    {
                        CheckConstraint check2 = (CheckConstraint)con2 ;
                        // checkDefinitionsMatch applies neither the ignore-case nor the
                        // ignore-whitespace option, so clauses that differ only in case fail this
                        // pass and can still pair by name below.
                        if(columnsMatch(check1, con2) && checkDefinitionsMatch(check1, check2))
                            return con2 ;
                    }
                }
            }

            for(int i = 0; i < list.size(); i++)
            {
                Constraint2 con2 = (Constraint2)list.get(i);
                if(consumedDestinations.contains(con2))
                    continue ; // continue if already linked to another in list
                
                if(con.getName().equalsIgnoreCase(con2.getName()) && con2.isCheckConstraint())
                    return con2 ;
            }
        }
        else if(con.isForeignKey())
        {
            if(con instanceof ForeignKeyConstraint)
            {
                // A partner with the same columns and the same parent table and parent columns is
                // preferred. Failing that, the first unconsumed foreign key with the same name,
                // ignoring case, is taken.
                ForeignKeyConstraint foreign1 = (ForeignKeyConstraint)con ;
                
                for(int i = 0; i < list.size(); i++)
                {
                    Constraint2 con2 = (Constraint2)list.get(i);
                    if(consumedDestinations.contains(con2))
                        continue ; // continue if already linked to another in list
                    
                    if(con2 instanceof ForeignKeyConstraint)
                    {
                        ForeignKeyConstraint foreign2 = (ForeignKeyConstraint)con2 ;
                        if(columnsMatch(con, con2) && referencesSameParent(foreign1, foreign2))
                            return con2 ;
                    }
                }
            }
            
            for(int i = 0; i < list.size(); i++)
            {
                Constraint2 con2 = (Constraint2)list.get(i);
                if(consumedDestinations.contains(con2))
                    continue ; // continue if already linked to another in list
                
                if(con.getName().equalsIgnoreCase(con2.getName()) && con2.isForeignKey())
                    return con2 ;
            }
        }

        // Also reached when con is none of the handled kinds, or when con is a primary key and
        // list holds none.
        return null ;
    }

    /**
     * Return true is the two foreign keys reference the same parent table and parent columns
     * 
     * @param foreign1
     * @param foreign2
     * @return
     */
    private static boolean referencesSameParent(ForeignKeyConstraint foreign1, ForeignKeyConstraint foreign2)
    {
        // A missing key or parent table counts as a different parent, so two keys with unknown
        // parents never match.
        if(null == foreign1 || null == foreign2)
            return false ;
        
        if(null == foreign1.getPrimaryTable() || null == foreign2.getPrimaryTable())
            return false ;

        // Only the parent table's bare name is compared, ignoring case. Schema differences are
        // left to the referenced-schema test in compareConstraints.
        if(!foreign1.getPrimaryTable().getName().equalsIgnoreCase(foreign2.getPrimaryTable().getName()))
            return false ;

        List cols1 = foreign1.getPrimaryColumns();
        List cols2 = foreign2.getPrimaryColumns();

        if(cols1.size() != cols2.size())
            return false ;

        // Parent columns are compared by position through toString, ignoring case, so (ID,CODE)
        // against (CODE,ID) is a different parent.
        for(int i = 0; i < cols1.size(); i++)
        {
            Column2 col1 = (Column2)cols1.get(i);
            Column2 col2 = (Column2)cols2.get(i);
            
            // A null entry or null name on either side ends the test with false, after an INFO log
            // line that names the table, the key and the column from the other side.
            if(null == col1 || null == col1.getName())
            {
        	MainApp.getLogger().log(Level.INFO, "Primary key column name is null for table " + foreign1.getTable() + ", foreign key " + foreign1.getName() + ", other column " + col2);
        	return false;
            }
            
            if(null == col2 || null == col2.getName())
            {
        	MainApp.getLogger().log(Level.INFO, "Primary key column name is null for table " + foreign2.getTable() + ", foreign key " + foreign2.getName() + ", other column " + col1);
        	return false;
            }
            
            if(!col1.toString().equalsIgnoreCase(col2.toString()))
        	return false ;
        }

        return true ;
    }

    /**
     * Return qualified table name
     * 
     * @param table
     * @return
     */
    private static String qualifiedTableName(Table table)
    {
        // Returns the catalog name for embedded, memory or temporary databases and the schema name
        // otherwise. The table's own name is not part of the result.
        if(table.getDatabase().isEmbedded() || table.getDatabase().isMemory() || table.getDatabase().isTemporary())
        {
            return table.getSchema().getCatalog().getName() ;
        }
        else
        {
            return table.getSchema().getName();
        }
    }

    /**
     * Applies normalize to both clauses, then StringUtils.equal, with no case or whitespace
     * options. It is used only for pairing in findMatchingConstraint.
     */
    private static boolean checkDefinitionsMatch(CheckConstraint con1, CheckConstraint con2)
    {
        return StringUtils.equal(StringUtils.normalize(con1.getCheckClause()), StringUtils.normalize(con2.getCheckClause())) ;
    }

    /**
     * Return column list as comma separated in between paranthesis, for referenced columns
     * 
     * @param con
     * @return
     * @throws Exception
     */
    private static String referencedColumnList(ForeignKeyConstraint con) throws Exception
    {
        // A missing parent table is shown as Unknown Primary table and a null column entry as
        // #undefined#, for example CUSTOMER(ID,#undefined#).
        String tableName = con.getPrimaryTable() == null ? "Unknown Primary table" : con.getPrimaryTable().getName();
        
        StringBuilder str = new StringBuilder(tableName + "(") ;
        List cols = con.getPrimaryColumns();
        
        for(int i = 0; i < cols.size(); i++)
        {
            Column2 col = (Column2)cols.get(i);
            if(i > 0)
                str.append(",") ;
            if(null != col)
            {
                str.append(col.getName());
            }
            else
            {
                str.append("#undefined#");
            }
        }
        
        return str.toString() + ")";
    }
}
