package com.talnerel.hsqldb;

/**
 * A SQL Server Agent job as the browser's job nodes hold it: the job under the name the browser uses.
 */
public class JobModel extends Job {

    public JobModel(ServerConnection server, String id, String name) {
        super(server, id, name);
    }
}
